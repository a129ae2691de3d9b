/*
 * Shows the premium sound catalogue and a purchase button, and runs the in-app purchase through
 * the billing base class. onCreate builds a list whose header is an information view and whose
 * sections are premium categories, each backed by its own EditableMediaListAdapter. It then shows
 * or hides the button according to the current billing state. Tapping the button starts billing,
 * after a confirmation dialog when the store is TSTORE. The billing callbacks refresh the button,
 * and on success premium rows in the database are updated and a reload broadcast may be sent.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.purchase.module.BaseBillingActivity;
import com.sollelix.android.purchase.module.BillType;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.adapters.EditableMediaListAdapter;
import com.sollelix.android.soundmassage.adapters.SectionedAdapter;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.manager.ResourceManager;
import com.sollelix.android.soundmassage.model.SoundItem;
import com.sollelix.android.soundmassage.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activity for in-app billing.
 */
public class PurchaseActivity extends BaseBillingActivity implements
        View.OnClickListener {
	/**
	 * Action of the broadcast that updateDB sends when at least one premium row changed; receivers
	 * registered for it can reload their data.
	 */
	public static final String ACTION_RELOAD_UPDATE = "action.reload.update";
	
    private Button billingBtn;
    private DBAdapter mDBAdapter;
    private ListView mListView;
    
    /**
     * Combines one adapter per premium category under caption headers. getHeaderView inflates a
     * header only when no recycled view is passed in, then sets the caption on it.
     */
    SectionedAdapter mAdapter = new SectionedAdapter() {  
    	//섹션 타이틀 View  
       @Override  
       protected View getHeaderView(String caption, int section, View convertView, ViewGroup parent) {  
            
    	   if(convertView == null){  
	               LayoutInflater inflater = (LayoutInflater)ContextHolder.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	               convertView = inflater.inflate(R.layout.editable_media_list_group_view, null, false);  
	       }  
	            
	       TextView tv = (TextView)convertView.findViewById(R.id.editable_media_list_txt_group_name); 
	       tv.setText(caption);
	            
	       return convertView;  
       }
    };
	
	/**
	 * CLEAR_TOP with SINGLE_TOP brings an existing PurchaseActivity forward and finishes the
	 * screens above it, instead of stacking a second copy.
	 */
	public static void actionPurchase(Context context){
		Intent intent = new Intent(context, PurchaseActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_inapp_billing);
        // init must run after setContentView because it looks up the list view in that layout.
        init();
        billingBtn = (Button) findViewById(R.id.billing);
        String price = getString(R.string.billing_price);
        // For TSTORE a second price string is added on its own line, so the button reads the
        // price, then a newline, then the bracketed local price.
        if (getBillType(this) == BillType.TSTORE) {
            price += "\n(" + getString(R.string.billing_price_kr) + ")";
        }
        billingBtn.setText(price);
        billingBtn.setOnClickListener(this);
        setupTopbar();
        
        // The button's visibility starts from isBilled(), so a user who has already paid never
        // sees it.
        changeUI(isBilled());
    }
    
    private void init(){
       	
		View header = LayoutInflater.from(this).inflate(R.layout.activity_inapp_billing_infomation, null);
		
		mDBAdapter = new DBAdapter(this);
		
		//전체 리스트뷰
		mListView = (ListView)findViewById(R.id.list_premium);
		mListView.setCacheColorHint(0);
		
		//화면 틀 
		mListView.addHeaderView(header);
		
		//그룹 별 사운드 아이템
		Map<String, List<SoundItem>> childData = mDBAdapter.getPremiumCategoryList();
		
		//전체 그룹리스트
		List<String> groupData = mDBAdapter.getPremiumCategories();
		
		List<String> localizedGroupData = new ArrayList<String>();
		for (String data : groupData) {
			String localizedData = ResourceManager.getLocalizedCategoryName(data);
			localizedGroupData.add(localizedData);
		}
		
		// Sections are added in the order returned by getPremiumCategories. Index i picks both the
		// raw name used as the map key and its localized caption, so the two lists must keep the
		// same length and order. A category with no entry in the map passes a null list to the
		// adapter.
		for (int i=0; i < groupData.size(); i++) {
			List<SoundItem> listSounds = childData.get(groupData.get(i));
			
			EditableMediaListAdapter mediaAdapter = new EditableMediaListAdapter(listSounds);
			mediaAdapter.setListType(EditableMediaListAdapter.TYPE_PREMIUM);
			mAdapter.addSection(localizedGroupData.get(i), mediaAdapter);
		}
		
		mListView.setAdapter(mAdapter);
		mListView.setSelector(android.R.color.transparent);
		
    }
    
    private void setupTopbar() {
    	((TextView) findViewById(R.id.common_top_bar_text_title)).setText(R.string.billing_infomation);
    	findViewById(R.id.common_top_bar_btn_second).setVisibility(View.GONE);
    	findViewById(R.id.common_top_bar_btn_back).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void changeUI(boolean billed) {
        if (billed) {
            billingBtn.setVisibility(View.GONE);
        } else {
            billingBtn.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 프리미엄 버전 구매(결재) 이후 
     * 프리미엄 커스텀 사운드 업데이트
     */
    private void updateDB(){
        DBAdapter dbAdapter = new DBAdapter(this);
        // updatePremium returns the number of rows it changed. A count of zero sends no broadcast;
        // the count is logged either way.
        int updateCount = dbAdapter.updatePremium();
        
        // 결재 이후 DB 리로드
        if (updateCount > 0) {
            Intent intent = new Intent(ACTION_RELOAD_UPDATE);
            sendBroadcast(intent);
        }
        Log.i("NR", "=================================================");
        Log.i("NR", "Sound Massage Premium version update: " + updateCount);
        Log.i("NR", "=================================================");
    }

    /**
     * Nothing happens when a request starts; the UI changes only in the success, error and cancel
     * callbacks.
     */
    @Override
    public void onBillingRequest(BillType billType) {
    }

    @Override
    public void onBillingSuccess(BillType billType) {
        Log.d("NR", "[onBillingSuccess] BillType: " + billType.toString());
        // The button state follows billType.isBilled() rather than assuming the purchase went
        // through, and the database update runs after it.
        changeUI(billType.isBilled());
        updateDB();
    }

    @Override
    public void onBillingError(BillType billType, String msg) {
        Log.d("NR", "[onBillingError] Msg: " + msg);
        // Error and cancel only refresh the button from the billing state and leave the database
        // untouched.
        changeUI(billType.isBilled());
    }

    @Override
    public void onBillingCancel(BillType billType) {
        Log.d("NR", "[onBillingCancel] BillType: " + billType.toString());
        changeUI(billType.isBilled());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.billing :
                // TSTORE users must confirm in a dialog first; every other store goes straight to
                // actionBilling.
                if (getBillType(this) == BillType.TSTORE) {
                    createAlertDialog().show();
                } else {
                    actionBilling();
                }
                break;
            default :
                break;
        }
    }

    /**
     * Only the positive button starts billing; Cancel just dismisses the dialog.
     */
    private AlertDialog createAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.billing_confirm);
        builder.setMessage(R.string.billing_alert_tstore);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                actionBilling();
            }
        });
        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
}
