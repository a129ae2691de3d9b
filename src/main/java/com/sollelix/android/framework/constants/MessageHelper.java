package com.sollelix.android.framework.constants;

public class MessageHelper {
   /**
    * Set at compile time; code guarded by this flag is always on.
    */
   public static final boolean DEBUG = true;
   
   /**
    * Message "what" values; each must differ from the others sent to the same Handler.
    */
   public static final int UPDATE_COMPLETE = 102;            // 업데이트 완료
   public static final int UPDATE_FAILED = 103;               // 업데이트 실패
   public static final int UPDATE_UPDATER_PROGRESS = 105;         // Updater 진행 상태 갱신
   public static final int UPDATE_TODAY_PROGRESS = 106;         // 오늘의 정보 갱신
   
   /**
    * GALLERY_ON_PAUSE has the same value as Constants.SITE_CODE_ERROR, so the two sets must not be
    * mixed in one switch.
    */
   public static final int GALLERY_ON_RESUME = 200;         // 갤러리 화면 갱신
   public static final int GALLERY_ON_PAUSE = 201;         // 갤러리 화면 갱신
      
   // 이미지 리스트 관련 셋팅 -----------------------------------
   public static final int DEFAULT_PAGE_SIZE = 50;
   // 이미지 리스트 관련 셋팅 -----------------------------------
   
   public static final String KEY_TOTAL_SIZE = "totalsize";
   /**
    * Bundle keys used with the message codes above.
    */
   public static final String KEY_CURRENT = "current";
   public static final String KEY_MESSAGE = "message";
   
   /**
    * 사진 목록 가져오기 시작.
    */
   public static final int GET_PHOTO_TASK_START = 107;
   
   /**
    * 사진 목록 가져오기 성공.
    */
   public static final int GET_PHOTO_TASK_SUCCESS = 108;
   
   /**
    * 이미지 다운로드 진행상태 업데이트.
    */
   public static final int IMAGE_DOWNLOAD_PROGRESS = 109;
   
   /**
    * 이미지 다운로드 완료.
    */
   public static final int IMAGE_DOWNLOAD_COMPLETE = 110;
   
   /** 메시지 종류를 구분하기 위한 키 */
   public static final String KEY_STATE = "state";
}
