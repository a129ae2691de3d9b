/*
 * Converts one point between twelve integer-coded coordinate systems: longitude/latitude on two
 * ellipsoids (the m_AB/m_FB pair and the m_AW/m_FW pair), several Transverse Mercator grids on
 * each, and two grids that are a TM grid scaled by 2.5. convertCoord dispatches on the source code
 * to one per-source method, which dispatches on the target code and chains private single-step
 * conversions. Every chain goes through geographic coordinates on one of the two ellipsoids, and
 * crosses between them with a seven-parameter shift held in instance fields that setParameter
 * writes just before each crossing. The public methods and the single-step converters pass (x, y)
 * as (easting, northing) or (longitude, latitude) in degrees. The projection cores GP2TM and TM2GP
 * use (north, east) and (latitude, longitude) order, so every step swaps the pair with changeXY.
 */
package net.daum.mobilead.protocol;

/**
 * An instance holds two kinds of state: the island-shift rectangles and offsets that the
 * constructor builds, and the datum parameters that setParameter rewrites with the same constants
 * before each datum crossing. Apart from that, each conversion works only on its arguments and
 * returns a newly allocated two-element array.
 */
public class TransCoordinator {
	/**
	 * Codes passed as converter and converted. A code outside 1..12 matches no case in the
	 * dispatchers, so the caller gets back a new array holding the unchanged input pair.
	 */
	public static final int COORD_TM = 1;
	public static final int COORD_KTM = 2;
	public static final int COORD_UTM = 3;
	/**
	 * Grid values here are the Bessel-side TM projection at the default TM origin, multiplied by
	 * 2.5 and rounded to whole units after shiftIsland has moved points inside its rectangles.
	 * COORD_WCONGNAMUL scales the WGS-side TM projection the same way, without any rectangle
	 * shift.
	 */
	public static final int COORD_CONGNAMUL = 4;//congnamul
	public static final int COORD_WGS84 = 5; //WGS84

	public static final int COORD_BESSEL = 6;
	public static final int COORD_WTM = 7;
	public static final int COORD_WKTM = 8;
	public static final int COORD_BUTM = 9; //BESSEL UTM
	public static final int COORD_WCONGNAMUL = 10; //congnamul
	public static final int COORD_UTMK = 11; //UTMK
	public static final int COORD_BUTMK = 12; //BESSEL UTMK

	/**
	 * Default origins in degrees, substituted when a base longitude of zero or below is passed.
	 * The *_LON value goes into baseX and the *_LAT value into baseY. The UTM default uses the
	 * equator as its latitude origin.
	 */
	public static final double BASE_TM_LAT = 38.0;
	public static final double BASE_TM_LON = 127.0;

	public static final double BASE_KTM_LAT = 38.0;
	public static final double BASE_KTM_LON = 128.0;

	public static final double BASE_UTM_LAT = 0.0;
	public static final double BASE_UTM_LON = 129.0;

	public static final double BASE_UTMK_LAT = 38.0;
	public static final double BASE_UTMK_LON = 127.5;

	/**
	 * m_x0 and m_y0 are the northing and easting that GP2TM adds for TM, WTM and both CONGNAMUL
	 * grids. m_OKGTM is the central scale factor, used only by the KTM and WKTM steps.
	 */
	private static final double m_x0 = 500000.0;
	private static final double m_y0 = 200000.0;
	private static final double m_OKGTM = 0.9999;

	/**
	 * Northing and easting added for the KTM and WKTM grids, whose origin is fixed at
	 * BASE_KTM_LAT/BASE_KTM_LON.
	 */
	private static final double m_x1 = 600000.0;
	private static final double m_y1 = 400000.0;

	/**
	 * Northing of 0 and easting of 500000 for UTM and BUTM. m_OKUTM (0.9996) is the scale factor
	 * for UTM, BUTM, UTMK and BUTMK alike.
	 */
	private static final double m_ux0 = 0.0;
	private static final double m_uy0 = 500000.0;
	private static final double m_OKUTM = 0.9996;

	/**
	 * Northing and easting offsets for UTMK and BUTMK. m_OKKTM (1.0) is the scale factor that TM,
	 * WTM and both CONGNAMUL grids use, so those grids are true to scale on their central
	 * meridian.
	 */
	private static final double m_ukx0 = 2000000.0;
	private static final double m_uky0 = 1000000.0;
	private static final double m_OKKTM = 1.0;

	/**
	 * Semi-major axis in metres and flattening for the ellipsoid behind WGS84, UTM, UTMK, WTM,
	 * WKTM and WCONGNAMUL. Every routine that takes a flattening inverts any value above 1, so a
	 * reciprocal flattening works as well.
	 */
	private static final double m_AW = (6378137.0);
	private static final double m_FW = (0.0033528106647474805);

	/**
	 * Semi-major axis in metres and flattening for the ellipsoid behind BESSEL, TM, KTM, BUTM,
	 * BUTMK and CONGNAMUL.
	 */
	private static final double m_AB = (6377397.155);
	private static final double m_FB = (0.0033427731799399794);

	/**
	 * Datum shift constants. The translations are in metres, the three rotations in arc-seconds
	 * and the scale in parts per million, which are the units setParameter converts from. m_TMODE
	 * of 1 selects the TransMolod/InverseMolod pair over the Bursa pair.
	 */
	private static final double m_TX = (115.8);
	private static final double m_TY = (-474.99);
	private static final double m_TZ = (-674.11);
	private static final double m_TOMEGA = (1.16);
	private static final double m_TPHI = (-2.31);
	private static final double m_TKAPPA = (-1.63);
	private static final double m_TS = (-6.43);
	private static final int m_TMODE = 1;
	/**
	 * Working copies of the shift in metres, radians and a plain ratio. setParameter writes them,
	 * and the four Molod/Bursa methods read them. m_imode is a double that is compared with 1.0.
	 */
	private double m_dx = 0.0, m_dy = 0.0, m_dz = 0.0;
	private double m_omega = 0.0, m_phi = 0, m_kappa = 0;
	private double m_ds = 0.0, m_imode = 0;

	/**
	 * Each row is {minX, minY, maxX, maxY} in unscaled TM metres (easting, northing). rectCoords1
	 * lists the areas moved on the way into CONGNAMUL. The constructor fills rectCoords2 with the
	 * same areas after the move, so the reverse lookup can find them.
	 */
	private int[][] rectCoords1 = new int[8][4];
	private int[][] rectCoords2 = new int[8][4];
	/**
	 * deltaValue1 row i is the (dx, dy) added to points in rectCoords1 row i when going into
	 * CONGNAMUL. deltaValue2 is its exact negation and undoes the move when coming back. Both
	 * tables are indexed in step with the rectangle tables and must stay eight rows long.
	 */
	int[][] deltaValue1;
	int[][] deltaValue2;

	public TransCoordinator()
	{
		// The row order must match rectCoords1, because the loop below and shiftIsland pair the
		// rows by index.
		deltaValue1 = new int[][] {
				{0, 50000},
				{0, 50000},
				{0, 10000},
				{-70378, -136},
				{-144738, -2161},
				{23510,	-111},
				{0, 50000},
				{0, 50000}
		};

		deltaValue2 = new int[][] {
				{0, -50000},
				{0, -50000},
				{0, -10000},
				{70378, 136},
				{144738, 2161},
				{-23510, 111},
				{0, -50000},
				{0, -50000}
		};

		// Rows are checked in this order by shiftIsland, and the first rectangle that contains the
		// point wins.
		rectCoords1[0] = new int[]{112500,	-50000,146000,3000};
		rectCoords1[1] = new int[]{146000,	-50000,191600,8600};
		rectCoords1[2] = new int[]{130000,	44000,145000,58000};
		rectCoords1[3] = new int[]{532500,	437500,557500,462500};
		rectCoords1[4] = new int[]{625000,	412500,650000,437500};
		rectCoords1[5] = new int[]{-12500,	462500,5000,512500};
		rectCoords1[6] = new int[]{191600,	-50000,194200,2700};
		rectCoords1[7] = new int[]{194200,	-50000,200000,8600};

		// Builds each target rectangle by moving both corners by that row's offset. For example,
		// row 3 {532500, 437500, 557500, 462500} plus (-70378, -136) becomes {462122, 437364,
		// 487122, 462364}. Cloning first keeps rectCoords1's own row unaltered.
		for (int i=0; i<rectCoords1.length; i++)
		{
			rectCoords2[i] = rectCoords1[i].clone();
			rectCoords2[i][0] = rectCoords2[i][0] + deltaValue1[i][0];
			rectCoords2[i][1] = rectCoords2[i][1] + deltaValue1[i][1];
			rectCoords2[i][2] = rectCoords2[i][2] + deltaValue1[i][0];
			rectCoords2[i][3] = rectCoords2[i][3] + deltaValue1[i][1];
		}
	}
	/**
	 * dwX/dwY are easting/northing for grid sources, or longitude/latitude in degrees for BESSEL
	 * and WGS84. baseXI/baseYI give the source origin and baseXO/baseYO the target origin, both as
	 * (longitude, latitude). For example, convertCoord(200000, 500000, COORD_WTM, COORD_WGS84, 0,
	 * 0, 0, 0) takes the WTM default (127, 38), runs TM2GP at that origin and returns {127.0,
	 * 38.0}.
	 */
	public double[] convertCoord(double dwX, double dwY, int converter, int converted,
			double baseXI, double baseYI, double baseXO, double baseYO)
	{
		double[] retValue = new double[] {dwX, dwY};
		double baseX =baseXI, baseY=baseYI;
		// Only baseXI is tested, but both base values are replaced together. The BESSEL and WGS84
		// sources get no default because their converters do not use a source base. The target
		// base is passed on unchanged, and the per-source methods substitute a target default
		// themselves.
		switch(converter)
		{
		case COORD_BESSEL: 
			retValue = convertBESSEL2(dwX, dwY, converted, baseX, baseY, baseXO, baseYO);
			break;
		case COORD_TM:
			if (baseXI <=0.0) { baseX = BASE_TM_LON; baseY = BASE_TM_LAT; }
			retValue = convertTM2(dwX, dwY, converted, baseX, baseY, baseXO, baseYO);
			break;
		case COORD_KTM:
			if (baseXI <=0.0) {baseX = BASE_KTM_LON; baseY = BASE_KTM_LAT; }
			retValue = convertKTM2(dwX, dwY, converted, baseX, baseY, baseXO, baseYO);
			break;
		case COORD_UTM:
			if (baseXI <=0.0) {baseX = BASE_UTM_LON; baseY = BASE_UTM_LAT; }
			retValue = convertUTM2(dwX, dwY, converted, baseX, baseY, baseXO, baseYO);
			break;
		case COORD_BUTM:		
			if (baseXI <=0.0) {baseX = BASE_UTM_LON; baseY = BASE_UTM_LAT; }
			retValue = convertBUTM2(dwX, dwY, converted, baseX, baseY, baseXO, baseYO);
			break;		
		case COORD_WTM:
			if (baseXI <=0.0) { baseX = BASE_TM_LON; baseY = BASE_TM_LAT; }
			retValue =  convertWTM2(dwX, dwY, converted, baseX, baseY, baseXO, baseYO);			
			break;
		case COORD_WKTM:
			if (baseXI <=0.0) { baseX = BASE_KTM_LON; baseY = BASE_KTM_LAT; }
			retValue = convertWKTM2(dwX, dwY, converted, baseX, baseY, baseXO, baseYO);			
			break;
		case COORD_UTMK:
			if (baseXI <=0.0) { baseX = BASE_UTMK_LON; baseY = BASE_UTMK_LAT; }
			retValue = convertUTMK2(dwX, dwY, converted, baseX, baseY, baseXO, baseYO);			
			break;
		case COORD_BUTMK:
			if (baseXI <=0.0) { baseX = BASE_UTMK_LON; baseY = BASE_UTMK_LAT; }
			retValue =  convertBUTMK2(dwX, dwY, converted, baseX, baseY, baseXO, baseYO);			
			break;
		case COORD_WGS84:
			retValue =  convertWGS2(dwX, dwY, converted, baseX, baseY, baseXO, baseYO);
			break;
		case COORD_CONGNAMUL:
			if (baseXI <=0.0) {baseX = BASE_TM_LON; baseY = BASE_TM_LAT; }
			retValue =  convertCONGNAMUL2(dwX, dwY, converted, baseX, baseY, baseXO, baseYO);			
			break;
		case COORD_WCONGNAMUL:
			if (baseXI <=0.0) {baseX = BASE_TM_LON; baseY = BASE_TM_LAT; }
			retValue =  convertWCONGNAMUL2(dwX, dwY, converted, baseX, baseY, baseXO, baseYO);			
			break;
		}
		return retValue;
	}

	/**
	 * Every target starts by unprojecting to Bessel geographic coordinates with the source base as
	 * given. Only convertCoord replaces a non-positive source base, so a direct caller must pass a
	 * real one. Targets on the WGS side then go through convertBESSEL2WGS before projecting.
	 */
	public double[] convertTM2(double dwX, double dwY, int converted,
			double baseXI, double baseYI, double baseXO, double baseYO)
	{
		double[] retValue = new double[] {dwX, dwY};
		double baseX = baseXO, baseY=baseYO;
		switch(converted)
		{
		case COORD_BESSEL: 
			retValue = convertTM2BESSEL(dwX, dwY, baseXI, baseYI);	
			break;
		// Going from TM to TM is not a copy: the point is unprojected with the source base and
		// reprojected with the target base. This is how a point moves between two TM origins, for
		// example from 127 to 129 degrees longitude.
		case COORD_TM:
			if (baseX <= 0.0)
			{
				baseX = BASE_TM_LON;
				baseY = BASE_TM_LAT;
			}
			retValue = convertTM2BESSEL(dwX, dwY,baseXI,baseYI);			
			retValue = convertBESSEL2TM(retValue[0], retValue[1], baseX, baseY);
			break;
		// KTM has a fixed origin, so neither base argument applies to this target.
		case COORD_KTM:
			retValue = convertTM2BESSEL(dwX, dwY,baseXI,baseYI);
			retValue = convertBESSEL2KTM(retValue[0], retValue[1]);
			break;
		// UTM is projected on the WGS-side ellipsoid, so the datum shift must come before
		// projecting. BUTM, on the Bessel side, skips it.
		case COORD_UTM:
			if (baseX <= 0.0) 
			{
				baseX = BASE_UTM_LON;
				baseY = BASE_UTM_LAT;
			}
			retValue = convertTM2BESSEL(dwX, dwY,baseXI,baseYI);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);
			retValue = convertWGS2UTM(retValue[0], retValue[1], baseX, baseY);
			break;
		case COORD_BUTM:		
			if (baseX <= 0.0) { baseX = BASE_UTM_LON; baseY = BASE_UTM_LAT; }
			retValue = convertTM2BESSEL(dwX, dwY,baseXI,baseYI);
			retValue = convertBESSEL2BUTM(retValue[0], retValue[1], baseX, baseY);
			break;		
		case COORD_WTM:
			if (baseX <= 0.0) { baseX = BASE_TM_LON; baseY = BASE_TM_LAT; }

			retValue = convertTM2BESSEL(dwX, dwY,baseXI,baseYI);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);					
			retValue = convertWGS2WTM(retValue[0], retValue[1], baseX, baseY);
			break;
		case COORD_WKTM:
			retValue = convertTM2BESSEL(dwX, dwY,baseXI,baseYI);			
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);
			retValue = convertWGS2WKTM(retValue[0], retValue[1]);			
			break;		
		case COORD_UTMK:
			retValue = convertTM2BESSEL(dwX, dwY,baseXI,baseYI);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);					
			retValue = convertWGS2UTMK(retValue[0], retValue[1]);
			break;
		case COORD_BUTMK:
			retValue = convertTM2BESSEL(dwX, dwY,baseXI,baseYI);
			retValue = convertBESSEL2BUTMK(retValue[0], retValue[1]);
			break;
		case COORD_WGS84:
			retValue = convertTM2BESSEL(dwX, dwY,baseXI,baseYI);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);
			break;
		case COORD_CONGNAMUL:
			retValue = convertTM2BESSEL(dwX, dwY,baseXI,baseYI);
			retValue = convertBESSEL2CONG(retValue[0], retValue[1]);
			break;
		case COORD_WCONGNAMUL:
			retValue = convertTM2BESSEL(dwX, dwY,baseXI,baseYI);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);
			retValue = convertWGS2WCONG(retValue[0], retValue[1]);
			break;
		}

		return retValue;
	}

	/**
	 * The KTM source has a fixed origin, so baseXI and baseYI are not used. Every other target is
	 * reached through Bessel geographic coordinates.
	 */
	public double[] convertKTM2(double dwX, double dwY, int converted,
			double baseXI, double baseYI, double baseXO, double baseYO)
	{
		double[] retValue = new double[] {dwX, dwY};
		double baseX = baseXO, baseY=baseYO;
		switch(converted)
		{
		case COORD_BESSEL:
			retValue = convertKTM2BESSEL(dwX, dwY);
			break;
		case COORD_TM:
			if (baseX <=0.0){ baseX = (BASE_TM_LON);	baseY = (BASE_TM_LAT); }
			retValue = convertKTM2BESSEL(dwX, dwY);
			retValue =convertBESSEL2TM(retValue[0], retValue[1], baseX, baseY);
			break;
		// Going from KTM to KTM returns the input untouched, with no round trip, unlike TM to TM.
		case COORD_KTM:
			break;
		case COORD_UTM:
			if (baseX <=0.0){ baseX = (BASE_UTM_LON); baseY = (BASE_UTM_LAT);  }
			retValue = convertKTM2BESSEL(dwX, dwY);
			retValue =convertBESSEL2WGS(retValue[0], retValue[1]);
			retValue =convertWGS2UTM(retValue[0], retValue[1], baseX, baseY);			
			break;
		case COORD_BUTM:		
			if (baseX <=0.0){ baseX = (BASE_UTM_LON); baseY = (BASE_UTM_LAT);  }
			retValue = convertKTM2BESSEL(dwX, dwY);
			retValue = convertBESSEL2BUTM(retValue[0], retValue[1], baseX, baseY);
			break;		
		case COORD_WTM:	
			if (baseX <=0.0){ baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT);  }
			retValue = convertKTM2BESSEL(dwX, dwY);
			retValue =convertBESSEL2WGS(retValue[0], retValue[1]);			 	
			retValue =convertWGS2WTM(retValue[0], retValue[1], baseX, baseY);
			break;			
		case COORD_WKTM:			
			retValue = convertKTM2BESSEL(dwX, dwY);
			retValue =convertBESSEL2WGS(retValue[0], retValue[1]);
			retValue =convertWGS2WKTM(retValue[0], retValue[1]);			
			break;
		case COORD_UTMK:
			retValue = convertKTM2BESSEL(dwX, dwY);	
			retValue =convertBESSEL2WGS(retValue[0], retValue[1]);
			retValue =convertWGS2UTMK(retValue[0], retValue[1]);			
			break;
		case COORD_BUTMK:
			retValue = convertKTM2BESSEL(dwX, dwY);
			retValue =convertBESSEL2BUTMK(retValue[0], retValue[1]);
			break;
		case COORD_WGS84:
			retValue = convertKTM2BESSEL(dwX, dwY);
			retValue =convertBESSEL2WGS(retValue[0], retValue[1]);
			break;
		case COORD_CONGNAMUL:
			retValue = convertKTM2BESSEL(dwX, dwY);
			retValue =convertBESSEL2CONG(retValue[0], retValue[1]);
			break;
		case COORD_WCONGNAMUL:
			retValue = convertKTM2BESSEL(dwX, dwY);
			retValue =convertBESSEL2WGS(retValue[0], retValue[1]);	
			retValue =convertWGS2WCONG(retValue[0], retValue[1]);
			break;
		}

		return retValue;
	}
	/**
	 * The first step unprojects on the WGS-side ellipsoid with the source base. Targets on the
	 * Bessel side therefore add convertWGS2BESSEL, and WGS-side grids project directly from the
	 * WGS geographic result.
	 */
	public double[] convertUTM2(double dwX, double dwY, int converted,
			double baseXI, double baseYI, double baseXO, double baseYO)
	{
		double[] retValue = new double[] {dwX, dwY};
		double baseX = baseXO, baseY=baseYO;
		switch(converted)
		{
		case COORD_BESSEL:
			retValue = convertUTM2WGS(dwX, dwY, baseXI, baseYI);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			break;
		case COORD_TM:
			if (baseX <=0.0){baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT); }
			retValue = convertUTM2WGS(dwX, dwY, baseXI, baseYI);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2TM(retValue[0], retValue[1], baseX, baseY);	
			break;
		case COORD_KTM:
			retValue = convertUTM2WGS(dwX, dwY, baseXI, baseYI);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2KTM(retValue[0], retValue[1]);
			break;
		// Going from UTM to UTM reprojects into the target base, for example to a central meridian
		// other than the source's, rather than copying the input.
		case COORD_UTM:			
			if (baseX <=0.0) {baseX = (BASE_UTM_LON); baseY = (BASE_UTM_LAT); }
			retValue = convertUTM2WGS(dwX, dwY, baseXI, baseYI);		
			retValue = convertWGS2UTM(retValue[0], retValue[1], baseX, baseY);	
			break;
		case COORD_BUTM:		
			if (baseX <=0.0) {baseX = (BASE_UTM_LON); baseY = (BASE_UTM_LAT); }
			retValue = convertUTM2WGS(dwX, dwY, baseXI, baseYI);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2BUTM(retValue[0], retValue[1], baseX, baseY);
			break;		
		case COORD_WTM:			
			if (baseX <=0.0) {baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT); }
			retValue = convertUTM2WGS(dwX, dwY, baseXI, baseYI);	
			retValue = convertWGS2WTM(retValue[0], retValue[1], baseX, baseY);
			break;
		case COORD_WKTM:			
			retValue = convertUTM2WGS(dwX, dwY, baseXI, baseYI);	
			retValue = convertWGS2WKTM(retValue[0], retValue[1]);			
			break;
		case COORD_UTMK:				
			retValue = convertUTM2WGS(dwX, dwY, baseXI, baseYI);	
			retValue = convertWGS2UTMK(retValue[0], retValue[1]);
			break;
		case COORD_BUTMK:
			retValue = convertUTM2WGS(dwX, dwY, baseXI, baseYI);	
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2BUTMK(retValue[0], retValue[1]);
			break;
		case COORD_WGS84:
			retValue = convertUTM2WGS(dwX, dwY, baseXI, baseYI);
			break;
		case COORD_CONGNAMUL:
			retValue = convertUTM2WGS(dwX, dwY, baseXI, baseYI);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);	
			retValue = convertBESSEL2CONG(retValue[0], retValue[1]);			
			break;
		case COORD_WCONGNAMUL:
			retValue = convertUTM2WGS(dwX, dwY, baseXI, baseYI);
			retValue = convertWGS2WCONG(retValue[0], retValue[1]);
			break;	
		}

		return retValue;
	}
	/**
	 * convertCONG2BESSEL undoes both the 2.5 scaling and any island shift before unprojecting at
	 * the fixed CONGNAMUL origin, so the base arguments apply only to targets that take one.
	 */
	public double[] convertCONGNAMUL2(double dwX, double dwY, int converted,
			double baseXI, double baseYI, double baseXO, double baseYO)
	{

		double[] retValue = new double[] {dwX, dwY};
		double baseX = baseXO, baseY=baseYO;			

		switch(converted)
		{
		case COORD_BESSEL:
			retValue = convertCONG2BESSEL(dwX, dwY);
			break;
		case COORD_TM:
			if (baseX <=0.0){baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT); }
			retValue = convertCONG2BESSEL(dwX, dwY);
			retValue = convertBESSEL2TM(retValue[0], retValue[1], baseX, baseY);	
			break;
		case COORD_KTM:
			retValue = convertCONG2BESSEL(dwX, dwY);
			retValue = convertBESSEL2KTM(retValue[0], retValue[1]);
			break;
		case COORD_UTM:			
			if (baseX <=0.0){baseX = (BASE_UTM_LON); baseY = (BASE_UTM_LAT); }
			retValue = convertCONG2BESSEL(dwX, dwY);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);
			retValue = convertWGS2UTM(retValue[0], retValue[1], baseX, baseY);
			break;
		case COORD_BUTM:		
			if (baseX <=0.0){baseX = (BASE_UTM_LON); baseY = (BASE_UTM_LAT); }
			retValue = convertCONG2BESSEL(dwX, dwY);
			retValue = convertBESSEL2BUTM(retValue[0], retValue[1], baseX, baseY);
			break;		
		case COORD_WTM:			
			if (baseX <=0.0){baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT); }
			retValue = convertCONG2BESSEL(dwX, dwY);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]) ;
			retValue = convertWGS2WTM(retValue[0], retValue[1], baseX, baseY);
			break;
		case COORD_WKTM:			
			retValue = convertCONG2BESSEL(dwX, dwY);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);
			retValue = convertWGS2WKTM(retValue[0], retValue[1]);			
			break;	
		case COORD_WGS84:
			retValue = convertCONG2BESSEL(dwX, dwY);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);
			break;
		// Going from CONGNAMUL to CONGNAMUL returns the input unchanged, without re-rounding.
		case COORD_CONGNAMUL:
			break;
		case COORD_WCONGNAMUL:
			retValue = convertCONG2BESSEL(dwX, dwY);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);
			retValue = convertWGS2WCONG(retValue[0], retValue[1]);
			break;
		case COORD_UTMK:				
			retValue = convertCONG2BESSEL(dwX, dwY);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);
			retValue = convertWGS2UTMK(retValue[0], retValue[1]);
			break;
		case COORD_BUTMK:		
			retValue = convertCONG2BESSEL(dwX, dwY);
			retValue = convertBESSEL2BUTMK(retValue[0], retValue[1]);		
			break;
		}

		return retValue;
	}
	/**
	 * The input is a WGS longitude/latitude pair in degrees. WGS-side grids are projected
	 * directly; Bessel-side grids and the Bessel geographic target first pass through
	 * convertWGS2BESSEL.
	 */
	public double[] convertWGS2(double dwX, double dwY, int converted,
			double baseXI, double baseYI, double baseXO, double baseYO)
	{

		double[] retValue = new double[] {dwX, dwY};
		double baseX = baseXO, baseY=baseYO;

		switch(converted)
		{
		case COORD_BESSEL:
			retValue = convertWGS2BESSEL(dwX, dwY);
			break;
		case COORD_TM:
			if (baseX <=0.0){baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT); }
			retValue = convertWGS2BESSEL(dwX, dwY);
			retValue = convertBESSEL2TM(retValue[0], retValue[1], baseX, baseY);
			break;
		case COORD_KTM:
			retValue = convertWGS2BESSEL(dwX, dwY);
			retValue = convertBESSEL2KTM(retValue[0], retValue[1]);
			break;
		case COORD_UTM:			
			if (baseX <=0.0) {baseX = (BASE_UTM_LON); baseY = (BASE_UTM_LAT); }
			retValue = convertWGS2UTM(dwX, dwY, baseX, baseY);				
			break;
		case COORD_BUTM:		
			if (baseX <=0.0) {baseX = (BASE_UTM_LON); baseY = (BASE_UTM_LAT); }
			retValue = convertWGS2BESSEL(dwX, dwY);
			retValue = convertBESSEL2BUTM(retValue[0], retValue[1], baseX, baseY);
			break;		
		case COORD_WTM:		
			if (baseX <=0.0) {baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT); }	
			retValue = convertWGS2WTM(dwX, dwY, baseX, baseY);	
			break;
		case COORD_WKTM:			
			retValue = convertWGS2WKTM(dwX, dwY);								
			break;
		case COORD_BUTMK:
			retValue = convertWGS2BESSEL(dwX, dwY);
			retValue = convertBESSEL2BUTMK(retValue[0], retValue[1]);
			break;
		case COORD_WGS84:
			break;
		case COORD_CONGNAMUL:
			retValue = convertWGS2BESSEL(dwX, dwY);
			retValue = convertBESSEL2CONG(retValue[0], retValue[1]);
			break;
		case COORD_WCONGNAMUL:
			retValue = convertWGS2WCONG(dwX, dwY);				
			break;
		// retValue still holds {dwX, dwY} from initialisation at this point, so this projects the
		// input itself.
		case COORD_UTMK:			
			retValue = convertWGS2UTMK(retValue[0], retValue[1]);				
			break;
		}

		return retValue;
	}

	/**
	 * The input is a Bessel longitude/latitude pair in degrees. Bessel-side grids are projected
	 * directly; WGS-side targets first cross the datum with convertBESSEL2WGS.
	 */
	public double[] convertBESSEL2(double dwX, double dwY, int converted,
			double baseXI, double baseYI, double baseXO, double baseYO)
	{
		double[] retValue = new double[] {dwX, dwY};
		double baseX = baseXO, baseY=baseYO;

		switch(converted)
		{
		case COORD_BESSEL: 
			break;
		case COORD_TM:
			if (baseX <=0.0) {baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT);  }
			retValue = convertBESSEL2TM(dwX, dwY, baseX, baseY);	
			break;
		case COORD_KTM:
			retValue = convertBESSEL2KTM(dwX, dwY);
			break;
		case COORD_UTM:
			if (baseX <=0.0) {baseX = (BASE_UTM_LON); baseY = (BASE_UTM_LAT); }
			retValue = convertBESSEL2WGS(dwX, dwY);						
			retValue = convertWGS2UTM(retValue[0], retValue[1], baseX, baseY);
			break;
		case COORD_BUTM:		
			if (baseX <=0.0) {baseX = (BASE_UTM_LON); baseY = (BASE_UTM_LAT); }
			retValue = convertBESSEL2BUTM(dwX, dwY, baseX, baseY);
			break;		
		case COORD_WTM:
			if (baseX <=0.0) {baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT);  }
			retValue = convertBESSEL2WGS(dwX, dwY);		
			retValue = convertWGS2WTM(retValue[0], retValue[1], baseX, baseY);	
			break;
		case COORD_WKTM:			
			retValue = convertBESSEL2WGS(dwX, dwY);				
			retValue = convertWGS2WKTM(retValue[0], retValue[1]);
			break;
		case COORD_BUTMK:
			retValue = convertBESSEL2BUTMK(dwX, dwY);
			break;
		case COORD_WGS84:
			retValue = convertBESSEL2WGS(dwX, dwY);
			break;
		case COORD_CONGNAMUL:
			retValue = convertBESSEL2CONG(dwX, dwY);
			break;
		case COORD_WCONGNAMUL:
			retValue = convertBESSEL2WGS(dwX, dwY);
			retValue = convertWGS2WCONG(retValue[0], retValue[1]);
			break;
		case COORD_UTMK:			
			retValue = convertBESSEL2WGS(dwX, dwY);		
			retValue = convertWGS2UTMK(retValue[0], retValue[1]);		
			break;				
		}
		return retValue;
	}

	/**
	 * WTM is TM on the WGS-side ellipsoid with the source base as given. Unlike convertTM2BESSEL,
	 * its unprojection adds no offset to the base longitude.
	 */
	public double[] convertWTM2(double dwX, double dwY, int converted,
			double baseXI, double baseYI, double baseXO, double baseYO)
	{

		double[] retValue = new double[] {dwX, dwY};
		double baseX = baseXO, baseY=baseYO;

		switch(converted)
		{
		case COORD_BESSEL: 
			retValue = convertWTM2WGS(dwX, dwY, baseXI, baseYI);	
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);		
			break;
		case COORD_TM:
			if (baseX <=0.0){baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT); }
			retValue = convertWTM2WGS(dwX, dwY, baseXI, baseYI);	
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);	
			retValue = convertBESSEL2TM(retValue[0], retValue[1], baseX, baseY);	
			break;
		case COORD_KTM:
			retValue = convertWTM2WGS(dwX, dwY, baseXI, baseYI);	
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2KTM(retValue[0], retValue[1]);
			break;
		case COORD_UTM:			
			if (baseX <=0.0) {baseX = (BASE_UTM_LON); baseY = (BASE_UTM_LAT);}
			retValue = convertWTM2WGS(dwX, dwY, baseXI, baseYI);	
			retValue = convertWGS2UTM(retValue[0], retValue[1], baseX, baseY);	
			break;
		case COORD_BUTM:		
			if (baseX <=0.0) {baseX = (BASE_UTM_LON); baseY = (BASE_UTM_LAT);}
			retValue = convertWTM2WGS(dwX, dwY, baseXI, baseYI);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2BUTM(retValue[0], retValue[1], baseX, baseY);
			break;		
		// Going from WTM to WTM reprojects through WGS geographic coordinates, so it can change
		// the origin from baseXI to baseXO.
		case COORD_WTM:			
			if (baseX <=0.0) { baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT); }
			retValue = convertWTM2WGS(dwX, dwY, baseXI, baseYI);
			retValue = convertWGS2WTM(retValue[0], retValue[1], baseX, baseY);
			break;
		case COORD_WKTM:			
			retValue = convertWTM2WGS(dwX, dwY, baseXI, baseYI);	
			retValue = convertWGS2WKTM(retValue[0], retValue[1]);			
			break;
		case COORD_BUTMK:
			retValue = convertWTM2WGS(dwX, dwY, baseXI, baseYI);	
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);	
			retValue = convertBESSEL2BUTMK(retValue[0], retValue[1]);
			break;
		case COORD_WGS84:
			retValue = convertWTM2WGS(dwX, dwY, baseXI, baseYI);	
			break;
		case COORD_CONGNAMUL:
			retValue = convertWTM2WGS(dwX, dwY, baseXI, baseYI);	
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2CONG(retValue[0], retValue[1]);
			break;
		case COORD_WCONGNAMUL:
			retValue = convertWTM2WGS(dwX, dwY, baseXI, baseYI);
			retValue = convertWGS2WCONG(retValue[0], retValue[1]);
			break;
		case COORD_UTMK:
			retValue = convertWTM2WGS(dwX, dwY, baseXI, baseYI);
			retValue = convertWGS2UTMK(retValue[0], retValue[1]);
			break;		
		}
		return retValue;
	}

	/**
	 * Conversions from WKTM. Every target is reached through WGS84 geographic coordinates; KTM,
	 * on the Bessel datum, through Bessel ones too.
	 */
	public double[] convertWKTM2(double dwX, double dwY, int converted,
			double baseXI, double baseYI, double baseXO, double baseYO)
	{
		// The WKTM source has a fixed origin, so only the TM, WTM, UTM and BUTM targets use a
		// base. Going from WKTM to WKTM is recomputed through WGS rather than copied, so it
		// carries the round-trip error of TM2GP and GP2TM.
		double[] retValue = new double[] {dwX, dwY};
		double baseX = baseXO, baseY=baseYO;

		switch(converted)
		{
		case COORD_CONGNAMUL:
			retValue = convertWKTM2WGS(dwX, dwY);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2CONG(retValue[0], retValue[1]);
			break;
		case COORD_BESSEL:
			retValue = convertWKTM2WGS(dwX, dwY);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			break;
		case COORD_TM:
			if (baseX <=0.0){baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT); }
			retValue = convertWKTM2WGS(dwX, dwY);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2TM(retValue[0], retValue[1], baseX, baseY);
			break;

		case COORD_KTM:
			retValue = convertWKTM2WGS(dwX, dwY);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2KTM(retValue[0], retValue[1]);
			break;
		case COORD_UTM:			
			if (baseX <=0.0) {baseX = (BASE_UTM_LON); baseY =(BASE_UTM_LAT); }
			retValue = convertWKTM2WGS(dwX, dwY);
			retValue = convertWGS2UTM(retValue[0], retValue[1], baseX, baseY);
			break;
		case COORD_BUTM:		
			if (baseX <=0.0){baseX = (BASE_UTM_LON); baseY = (BASE_UTM_LAT); }
			retValue = convertWKTM2WGS(dwX, dwY);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2BUTM(retValue[0], retValue[1], baseX, baseY);
			break;		
		case COORD_WTM:			
			if (baseX <=0.0){baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT); }
			retValue = convertWKTM2WGS(dwX, dwY);
			retValue = convertWGS2WTM(retValue[0], retValue[1], baseX, baseY);
			break;
		case COORD_WKTM:			
			retValue = convertWKTM2WGS(dwX, dwY);						
			retValue = convertWGS2WKTM(retValue[0], retValue[1]);	
			break;
		case COORD_WGS84:
			retValue = convertWKTM2WGS(dwX, dwY);			
			break;
		case COORD_WCONGNAMUL:
			retValue = convertWKTM2WGS(dwX, dwY);
			retValue = convertWGS2WCONG(retValue[0], retValue[1]);
			break;
		case COORD_UTMK:
			retValue = convertWKTM2WGS(dwX, dwY);
			retValue = convertWGS2UTMK(retValue[0], retValue[1]);
			break;	
		case COORD_BUTMK:
			retValue = convertWKTM2WGS(dwX, dwY);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2BUTMK(retValue[0], retValue[1]);
			break;
		default: break;
		}
		return retValue;
	}

	/**
	 * Every target starts by dividing out the 2.5 factor and unprojecting at the default TM origin
	 * on the WGS-side ellipsoid. The base arguments therefore affect only targets that take one.
	 */
	public double[] convertWCONGNAMUL2(double dwX, double dwY, int converted,
			double baseXI, double baseYI, double baseXO, double baseYO)
	{
		double[] retValue = new double[] {dwX, dwY};
		double baseX = baseXO, baseY=baseYO;

		switch(converted)
		{
		case COORD_BESSEL:
			retValue = convertWCONG2WGS(dwX, dwY);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			break;
		case COORD_TM:
			if (baseX <= 0.0){ baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT); }
			retValue = convertWCONG2WGS(dwX, dwY);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2TM(retValue[0], retValue[1], baseX, baseY);
			break;
		case COORD_KTM:
			retValue = convertWCONG2WGS(dwX, dwY);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2KTM(retValue[0], retValue[1]);
			break;
		case COORD_UTM:			
			if (baseX <= 0.0) { baseX = (BASE_UTM_LON); baseY = (BASE_UTM_LAT); }
			retValue = convertWCONG2WGS(dwX, dwY);
			retValue = convertWGS2UTM(retValue[0], retValue[1], baseX, baseY);
			break;
		case COORD_BUTM:		
			if (baseX <= 0.0) { baseX = (BASE_UTM_LON); baseY = (BASE_UTM_LAT); }
			retValue = convertWCONG2WGS(dwX, dwY);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2BUTM(retValue[0], retValue[1], baseX, baseY);
			break;		
		case COORD_WTM:			
			if (baseX <= 0.0) { baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT); } 
			retValue = convertWCONG2WGS(dwX, dwY);
			retValue = convertWGS2WTM(retValue[0], retValue[1], baseX, baseY);
			break;
		case COORD_WKTM:			
			retValue = convertWCONG2WGS(dwX, dwY);
			retValue = convertWGS2WKTM(retValue[0], retValue[1]);	
			break;
		case COORD_BUTMK:
			retValue = convertWCONG2WGS(dwX, dwY);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2BUTMK(retValue[0], retValue[1]);
			break;
		case COORD_WGS84:
			retValue = convertWCONG2WGS(dwX, dwY);
			break;
		case COORD_CONGNAMUL:
			retValue = convertWCONG2WGS(dwX, dwY);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2CONG(retValue[0], retValue[1]);
			break;
		// Going from WCONGNAMUL to WCONGNAMUL returns the input unchanged.
		case COORD_WCONGNAMUL:
			break;
		case COORD_UTMK:
			retValue = convertWCONG2WGS(dwX, dwY);			
			retValue = convertWGS2UTMK(retValue[0], retValue[1]);
			break;	
		}
		return retValue;
	}

	/**
	 * The BUTM source is unprojected on the Bessel-side ellipsoid with baseXI/baseYI as given.
	 * WGS-side targets then need convertBESSEL2WGS.
	 */
	public double[] convertBUTM2(double dwX, double dwY, int converted,
			double baseXI, double baseYI, double baseXO, double baseYO)
	{

		double[] retValue = new double[] {dwX, dwY};
		double baseX = baseXO, baseY=baseYO;
		switch(converted)
		{
		case COORD_BESSEL:
			retValue = convertBUTM2BESSEL(dwX, dwY,baseXI, baseYI);
			break;
		case COORD_TM:
			if (baseX <=0.0) {baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT); }
			retValue = convertBUTM2BESSEL(dwX, dwY,baseXI, baseYI);
			retValue = convertBESSEL2TM(retValue[0], retValue[1], baseX, baseY);	
			break;
		case COORD_KTM:
			retValue = convertBUTM2BESSEL(dwX, dwY,baseXI, baseYI);
			retValue = convertBESSEL2KTM(retValue[0], retValue[1]);
			break;
		case COORD_UTM:			
			if (baseX <=0.0) {baseX = (BASE_UTM_LON); baseY =(BASE_UTM_LAT);}
			retValue = convertBUTM2BESSEL(dwX, dwY,baseXI, baseYI);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);
			retValue = convertWGS2UTM(retValue[0], retValue[1], baseX, baseY);	
			break;
		// Going from BUTM to BUTM reprojects with the target base, so it can move a point between
		// zones.
		case COORD_BUTM:
			if (baseX <=0.0){baseX = (BASE_UTM_LON); baseY = (BASE_UTM_LAT); }
			retValue = convertBUTM2BESSEL(dwX, dwY,baseXI, baseYI);
			retValue = convertBESSEL2BUTM(retValue[0], retValue[1], baseX, baseY);
			break;		
		case COORD_WTM:			
			if (baseX <=0.0){baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT); }
			retValue = convertBUTM2BESSEL(dwX, dwY,baseXI, baseYI);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);
			retValue = convertWGS2WTM(retValue[0], retValue[1], baseX, baseY);
			break;
		case COORD_WKTM:			
			retValue = convertBUTM2BESSEL(dwX, dwY,baseXI, baseYI);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);
			retValue = convertWGS2WKTM(retValue[0], retValue[1]);			
			break;
		case COORD_WGS84:
			retValue = convertBUTM2BESSEL(dwX, dwY,baseXI, baseYI);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);
			break;
		case COORD_CONGNAMUL:
			retValue = convertBUTM2BESSEL(dwX, dwY,baseXI, baseYI);
			retValue = convertBESSEL2CONG(retValue[0], retValue[1]);
			break;
		case COORD_WCONGNAMUL:					
			retValue = convertBUTM2BESSEL(dwX, dwY,baseXI, baseYI);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);
			retValue = convertWGS2WCONG(retValue[0], retValue[1]);
			break;			
		case COORD_UTMK:
			retValue = convertBUTM2BESSEL(dwX, dwY,baseXI, baseYI);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);
			retValue = convertWGS2UTMK(retValue[0], retValue[1]);
			break;
		case COORD_BUTMK:
			retValue = convertBUTM2BESSEL(dwX, dwY,baseXI, baseYI);
			retValue = convertBESSEL2BUTMK(retValue[0], retValue[1]);
			break;			
		}
		return retValue;
	}

	/**
	 * The UTMK source has a fixed origin on the WGS-side ellipsoid. No case handles a UTMK target,
	 * so that request falls through and returns the input pair unchanged.
	 */
	public double[] convertUTMK2(double dwX, double dwY, int converted,
			double baseXI, double baseYI, double baseXO, double baseYO)
	{

		double[] retValue = new double[] {dwX, dwY};
		double baseX = baseXO, baseY=baseYO;
		switch(converted)
		{
		case COORD_BESSEL:
			retValue = convertUTMK2WGS(dwX, dwY);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			break;
		case COORD_TM:
			if (baseX <=0.0) {baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT); }
			retValue = convertUTMK2WGS(dwX, dwY);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2TM(retValue[0], retValue[1], baseX, baseY);	
			break;
		case COORD_KTM:
			retValue = convertUTMK2WGS(dwX, dwY);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2KTM(retValue[0], retValue[1]);
			break;
		case COORD_UTM:			
			if (baseX <=0.0) {baseX = (BASE_UTM_LON); baseY = (BASE_UTM_LAT); }
			retValue = convertUTMK2WGS(dwX, dwY);
			retValue = convertWGS2UTM(retValue[0], retValue[1], baseX, baseY);
			break;
		case COORD_BUTM:		
			if (baseX <=0.0) {baseX = (BASE_UTM_LON); baseY = (BASE_UTM_LAT); }
			retValue = convertUTMK2WGS(dwX, dwY);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2BUTM(retValue[0], retValue[1], baseX, baseY);
			break;		
		case COORD_WTM:			
			if (baseX <=0.0){baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT); }
			retValue = convertUTMK2WGS(dwX, dwY);
			retValue = convertWGS2WTM(retValue[0], retValue[1], baseX, baseY);
			break;
		case COORD_WKTM:			
			retValue = convertUTMK2WGS(dwX, dwY);
			retValue = convertWGS2WKTM(retValue[0], retValue[1]);			
			break;	
		case COORD_BUTMK:
			retValue = convertUTMK2WGS(dwX, dwY);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);	
			retValue = convertBESSEL2BUTMK(retValue[0], retValue[1]);
			break;
		case COORD_WGS84:
			retValue = convertUTMK2WGS(dwX, dwY);
			break;
		case COORD_CONGNAMUL:
			retValue = convertUTMK2WGS(dwX, dwY);
			retValue = convertWGS2BESSEL(retValue[0], retValue[1]);
			retValue = convertBESSEL2CONG(retValue[0], retValue[1]);		
			break;
		case COORD_WCONGNAMUL:
			retValue = convertUTMK2WGS(dwX, dwY);				
			retValue = convertWGS2WCONG(retValue[0], retValue[1]);
			break;			
		}
		return retValue;
	}

	/**
	 * The BUTMK source has a fixed origin on the Bessel-side ellipsoid. A BUTMK target returns the
	 * input untouched.
	 */
	public double[] convertBUTMK2(double dwX, double dwY, int converted,
			double baseXI, double baseYI, double baseXO, double baseYO)
	{

		double[] retValue = new double[] {dwX, dwY};
		double baseX = baseXO, baseY=baseYO;
		switch(converted)
		{
		case COORD_BESSEL:
			retValue = convertBUTMK2BESSEL(dwX, dwY);
			break;
		case COORD_TM:
			if (baseX <=0.0) { baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT); }
			retValue = convertBUTMK2BESSEL(dwX, dwY);
			retValue = convertBESSEL2TM(retValue[0], retValue[1], baseX, baseY);	
			break;
		case COORD_KTM:
			retValue = convertBUTMK2BESSEL(dwX, dwY);
			retValue = convertBESSEL2KTM(retValue[0], retValue[1]);
			break;
		case COORD_UTM:			
			if (baseX <=0.0) {baseX = (BASE_UTM_LON); baseY = (BASE_UTM_LAT); }
			retValue = convertBUTMK2BESSEL(dwX, dwY);	
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);
			retValue = convertWGS2UTM(retValue[0], retValue[1], baseX, baseY);	
			break;
		case COORD_BUTM:		
			if (baseX <=0.0) {baseX = (BASE_UTM_LON); baseY = (BASE_UTM_LAT); }
			retValue = convertBUTMK2BESSEL(dwX, dwY);
			retValue = convertBESSEL2BUTM(retValue[0], retValue[1], baseX, baseY);
			break;		
		case COORD_WTM:			
			if (baseX <=0.0){baseX = (BASE_TM_LON); baseY = (BASE_TM_LAT); }
			retValue = convertBUTMK2BESSEL(dwX, dwY);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);
			retValue = convertWGS2WTM(retValue[0], retValue[1], baseX, baseY);
			break;
		case COORD_WKTM:
			retValue = convertBUTMK2BESSEL(dwX, dwY);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);
			retValue = convertWGS2WKTM(retValue[0], retValue[1]);				
			break;
		case COORD_BUTMK:
			break;
		case COORD_WGS84:
			retValue = convertBUTMK2BESSEL(dwX, dwY);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);
			break;
		case COORD_CONGNAMUL:
			retValue = convertBUTMK2BESSEL(dwX, dwY);
			retValue = convertBESSEL2CONG(retValue[0], retValue[1]);
			break;
		case COORD_WCONGNAMUL:
			retValue = convertBUTMK2BESSEL(dwX, dwY);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);				
			retValue = convertWGS2WCONG(retValue[0], retValue[1]);
			break;			
		case COORD_UTMK:
			retValue = convertBUTMK2BESSEL(dwX, dwY);
			retValue = convertBESSEL2WGS(retValue[0], retValue[1]);
			retValue = convertWGS2UTMK(retValue[0], retValue[1]);
			break;
		}

		return retValue;
	}



	/*
     Internal Functions
	 */  

	private double[] convertBESSEL2TM(double longitude, double latitude,
			double tmBaseLong, double tmBaseLat)
	{
		// Adds 0.0028902777777777776 degrees to the base longitude. convertTM2BESSEL adds the same
		// amount, so a point projected and unprojected with one base comes back to where it
		// started. For example, latitude 38 and longitude 127.00289027777778 with base (127, 38)
		// give (north 500000, east 200000), which becomes {200000, 500000} after the swap.
		double[] xy = GP2TM(latitude, longitude,m_AB,m_FB,m_x0,m_y0, m_OKKTM,
				tmBaseLat, tmBaseLong+0.0028902777777777776);
		xy = changeXY(xy);
		return xy;
	}

	private double[] convertBESSEL2KTM(double longitude, double latitude)
	{
		// The origin is fixed at latitude 38, longitude 128 with scale 0.9999. For example, the
		// point (128, 38) lands exactly on the offsets and returns {400000, 600000} as (easting,
		// northing).
		double[] xy = GP2TM(latitude, longitude,m_AB,m_FB,m_x1,m_y1, m_OKGTM,
				BASE_KTM_LAT, BASE_KTM_LON);
		xy = changeXY(xy);
		return xy;
	}

	private double[] convertBESSEL2CONG(double longitude, double latitude)
	{
		// The projection is the same as TM at the default base, since 127.00289027777778 is
		// BASE_TM_LON plus the TM offset. shiftIsland then scales by 2.5 and rounds. For example,
		// the origin gives {200000, 500000}, lies in no rectangle and returns {500000, 1250000}.
		double[] xy = GP2TM(latitude,longitude,m_AB,m_FB,m_x0,m_y0,
				m_OKKTM,BASE_TM_LAT, 127.00289027777778);
		xy = changeXY(xy);
		xy = shiftIsland(xy[0] , xy[1] , true);
		return xy;
	}

	private double[] convertBESSEL2WGS(double longitude, double latitude)
	{		
		// GP2WGP reads the m_* shift fields, so setParameter must run first. The height is taken
		// as 0. GP2WGP returns (latitude, longitude), with longitude normalised by CTR2GP into 0
		// to 360 degrees, and the swap puts it back in (longitude, latitude) order.
		setParameter(m_TX, m_TY,m_TZ,m_TOMEGA,m_TPHI,m_TKAPPA,m_TS,m_TMODE);
		double[] xy = GP2WGP(latitude, longitude, 0.0, m_AB, m_FB);
		xy = changeXY(xy);		
		return xy;
	}

	private double[] convertBESSEL2BUTM(double longitude, double latitude,
			double utmBaseLong, double utmBaseLat)
	{
		// Generic TM on the Bessel-side ellipsoid, with UTM offsets and scale and the given
		// origin. It is the Bessel counterpart of convertWGS2UTM.
		double[] xy = GP2TM(latitude, longitude,m_AB,m_FB,m_ux0,
				m_uy0,m_OKUTM,utmBaseLat,utmBaseLong);
		xy = changeXY(xy);
		return xy;
	}

	private double[] convertBESSEL2BUTMK(double longitude, double latitude)
	{
		// Uses the UTMK offsets on the Bessel-side ellipsoid. The central meridian
		// 127.50289027777778 is BASE_UTMK_LON plus the same offset that TM adds.
		double[] xy = GP2TM(latitude, longitude,m_AB,m_FB,m_ukx0,
				m_uky0, m_OKUTM, BASE_UTMK_LAT,127.50289027777778);
		xy = changeXY(xy);
		return xy;
	}

	private double[] convertWGS2UTM(double longitude, double latitude,
			double utmBaseLong, double utmBaseLat)
	{				
		setParameter(m_TX, m_TY,m_TZ,m_TOMEGA,m_TPHI,m_TKAPPA,m_TS,m_TMODE);		
		// Projects WGS geographic coordinates with the UTM offsets (easting 500000, northing 0)
		// and the given origin. At the default (129, 0), the point (129, 0) returns {500000, 0}.
		double[] xy = GP2TM(latitude, longitude,m_AW,m_FW,m_ux0,
				m_uy0,m_OKUTM,utmBaseLat,utmBaseLong);
		xy = changeXY(xy);

		return xy;
	}	

	private double[] convertWGS2UTMK(double longitude, double latitude)
	{				
		setParameter(m_TX, m_TY,m_TZ,m_TOMEGA,m_TPHI,m_TKAPPA,m_TS,m_TMODE);		
		// The origin is fixed at latitude 38, longitude 127.5. The point (127.5, 38) returns
		// {1000000, 2000000}, which is the easting and northing offsets after the swap.
		double[] xy = GP2TM(latitude, longitude,m_AW,m_FW,m_ukx0,
				m_uky0,m_OKUTM,BASE_UTMK_LAT,BASE_UTMK_LON);
		xy = changeXY(xy);
		return xy;
	}
	private double[] convertWGS2BESSEL(double longitude, double latitude)
	{				
		// WGP2GP reads the m_* shift fields, so setParameter must run first. The height is taken
		// as 0, and the result is a Bessel (longitude, latitude) pair.
		setParameter(m_TX, m_TY,m_TZ,m_TOMEGA,m_TPHI,m_TKAPPA,m_TS,m_TMODE);
		double[] xy = WGP2GP(latitude, longitude,0.0,m_AB,m_FB);
		xy = changeXY(xy);
		return xy;
	}

	private double[] convertWGS2WTM(double longitude, double latitude,
			double tmBaseLong, double tmBaseLat)
	{
		// The same projection as TM but on the WGS-side ellipsoid, and with the base longitude
		// used as given, with no added offset.
		double[] xy = GP2TM(latitude, longitude,m_AW,m_FW,m_x0,m_y0,
				m_OKKTM,tmBaseLat, tmBaseLong);
		xy = changeXY(xy);	
		return xy;
	}

	private double[] convertWGS2WKTM(double longitude, double latitude)
	{
		// The KTM origin, offsets and 0.9999 scale applied on the WGS-side ellipsoid.
		double[] xy = GP2TM(latitude, longitude,m_AW,m_FW,m_x1,m_y1,
				m_OKGTM,BASE_KTM_LAT, BASE_KTM_LON);
		xy = changeXY(xy);	
		return xy;
	}

	private double[] convertWGS2WCONG(double longitude, double latitude)
	{
		// Projects at the default TM origin without any offset or rectangle shift, then multiplies
		// by 2.5 and rounds half up with Math.round. For example, the origin (127, 38) gives
		// {200000, 500000} and then {500000, 1250000}.
		double[] xy = GP2TM(latitude,longitude, m_AW, m_FW, m_x0,	m_y0,
				m_OKKTM,BASE_TM_LAT, BASE_TM_LON);
		xy = changeXY(xy);	
		xy[0] = Math.round(xy[0] * 2.5);
		xy[1] = Math.round(xy[1] * 2.5);
		return xy;
	}

	private double[] convertTM2BESSEL(double tmx, double tmy, double tmBaseLong
			,double tmBaseLat)
	{
		// TM2GP takes (northing, easting), so the arguments are passed in swapped order. The base
		// longitude gets the same offset as in convertBESSEL2TM, which makes the two steps exact
		// inverses in intent.
		double[] xy = TM2GP(tmy, tmx, m_AB,m_FB,m_x0,	m_y0, m_OKKTM, tmBaseLat,
				tmBaseLong + 0.0028902777777777776);
		xy = changeXY(xy);
		return xy;
	}

	private double[] convertUTM2WGS(double tmx, double tmy, double utmBaseLong
			,double utmBaseLat)
	{
		setParameter(m_TX, m_TY,m_TZ,m_TOMEGA,m_TPHI,m_TKAPPA,m_TS,m_TMODE);
		// Unprojects a UTM (easting, northing) pair on the WGS-side ellipsoid with the given
		// origin. For example, {500000, 0} at the default (129, 0) gives de = 0 and a meridian
		// distance of 0, so the result is {129, 0}.
		double[] xy = TM2GP(tmy, tmx, m_AW,m_FW,m_ux0,	m_uy0, m_OKUTM, utmBaseLat,
				utmBaseLong);
		xy = changeXY(xy);

		return xy;
	}

	private double[] convertBUTM2BESSEL(double tmx, double tmy, double utmBaseLong
			,double utmBaseLat)
	{
		// The Bessel-side inverse of convertBESSEL2BUTM, using the same offsets, scale and
		// caller-supplied origin.
		double[] xy = TM2GP(tmy, tmx, m_AB,m_FB,m_ux0,	m_uy0, m_OKUTM, utmBaseLat,
				utmBaseLong);
		xy = changeXY(xy);

		return xy;
	}

	private double[] convertBUTMK2BESSEL(double tmx, double tmy)
	{
		// Must use the same offset central meridian as convertBESSEL2BUTMK for a point to survive
		// a round trip.
		double[] xy = TM2GP(tmy, tmx, m_AB,m_FB,m_ukx0,	m_uky0, m_OKUTM, BASE_UTMK_LAT,
				127.50289027777778);
		xy = changeXY(xy);
		return xy;
	}

	private double[] convertUTMK2WGS(double tmx, double tmy)
	{
		setParameter(m_TX, m_TY,m_TZ,m_TOMEGA,m_TPHI,m_TKAPPA,m_TS,m_TMODE);
		// The inverse of convertWGS2UTMK at the fixed origin (127.5, 38) with UTMK offsets.
		double[] xy = TM2GP(tmy, tmx, m_AW,m_FW,m_ukx0,	m_uky0, m_OKUTM, BASE_UTMK_LAT,
				BASE_UTMK_LON);
		xy = changeXY(xy);
		return xy;
	}


	private double[] convertKTM2BESSEL(double tmx, double tmy)
	{
		// The inverse of convertBESSEL2KTM at the fixed origin (128, 38) with scale 0.9999.
		double[] xy = TM2GP(tmy, tmx, m_AB,m_FB,m_x1,	m_y1, m_OKGTM, BASE_KTM_LAT,
				BASE_KTM_LON);
		xy = changeXY(xy);

		return xy;
	}

	private double[] convertCONG2BESSEL(double congx, double congy)
	{
		// shiftIsland returns (easting, northing) already divided by 2.5 and un-shifted, so its
		// elements are passed in swapped order as TM2GP's (northing, easting). The longitude must
		// match convertBESSEL2CONG's offset origin.
		double[] xy = shiftIsland(congx, congy, false);
		xy = TM2GP(xy[1],xy[0],m_AB,m_FB,m_x0,	m_y0, m_OKKTM, BASE_TM_LAT,
				127.00289027777778);
		xy = changeXY(xy);
		return xy;
	}

	private double[] convertWTM2WGS(double tmx, double tmy, double tmBaseLong
			,double tmBaseLat)
	{
		// The inverse of convertWGS2WTM. The base longitude is used without the TM offset.
		double[] xy = TM2GP(tmy, tmx, m_AW,m_FW,m_x0,	m_y0,m_OKKTM, tmBaseLat,
				tmBaseLong);
		xy = changeXY(xy);

		return xy;
	}

	private double[] convertWKTM2WGS(double tmx, double tmy)
	{
		// The inverse of convertWGS2WKTM at the fixed KTM origin and scale.
		double[] xy = TM2GP(tmy, tmx, m_AW,m_FW,m_x1, m_y1, m_OKGTM, BASE_KTM_LAT,
				BASE_KTM_LON);
		xy = changeXY(xy);

		return xy;
	}

	private double[] convertWCONG2WGS(double congx, double congy)
	{
		// Divides out the 2.5 factor before unprojecting. Because the forward step rounded to
		// whole units, a round trip can land up to 0.5 / 2.5 = 0.2 metres away on the grid.
		double[] xy = new double[2];
		xy[0] = congx / 2.5;
		xy[1] = congy / 2.5;
		xy = TM2GP(xy[1],xy[0] ,m_AW,m_FW, m_x0, m_y0,m_OKKTM, BASE_TM_LAT,
				BASE_TM_LON);
		xy = changeXY(xy);
		return xy;
	}

	private double[] changeXY(double[] xy)
	{
		// Swaps the two elements in place and returns the same array. Every caller passes a
		// freshly built array, so no other holder of it sees the change.
		double tmp = xy[0];
		xy[0] = xy[1];
		xy[1] = tmp;
		return xy;
	}			

	//direction : congnamul <-> normal
	private double[] shiftIsland(double dwX, double dwY, boolean bToCong)
	{

		// With bToCong true, the input is TM (easting, northing) and the result is grid units.
		// With it false, the input is grid units and the result is TM metres. At most one
		// rectangle's offset is applied in either direction.
		double	deltaX = 0, deltaY = 0;
		double	convValue[] = new double[2];

		if (bToCong)
		{
			// Containment is strict on every side, so a point lying exactly on a rectangle edge,
			// such as easting 146000, is not shifted. The break keeps any later overlapping
			// rectangle from adding a second offset.
			for (int i=0; i<rectCoords1.length; i++)
			{
				if (dwX > rectCoords1[i][0] && dwX < rectCoords1[i][2] 
						&& dwY > rectCoords1[i][1] && dwY < rectCoords1[i][3])
				{
					deltaX += deltaValue1[i][0];
					deltaY += deltaValue1[i][1];
					break;
				}
			}
			// Truncating after adding 0.5 rounds non-negative values to the nearest whole unit.
			// For example, (540000, 450000) falls in row 3, becomes (469622, 449864) after the
			// offset, and then (1174055, 1124660) after scaling.
			convValue[0] = (int) ((dwX + deltaX) * 2.5 + 0.5);
			convValue[1] = (int) (( dwY + deltaY) * 2.5 + 0.5);
		}
		else
		{
			// The scale is removed before testing, because rectCoords2 holds unscaled metres.
			convValue[0] = dwX / 2.5;
			convValue[1] = dwY / 2.5;

			// Continuing the example, (1174055, 1124660) / 2.5 = (469622, 449864). That lies in
			// rectCoords2 row 3, {462122, 437364, 487122, 462364}, and adding (70378, 136)
			// restores (540000, 450000).
			for (int i=0; i<rectCoords2.length; i++)
			{
				if (convValue[0] > rectCoords2[i][0] && convValue[0] < rectCoords2[i][2] 
						&& convValue[1] > rectCoords2[i][1] && convValue[1] < rectCoords2[i][3])
				{
					convValue[0] = (convValue[0] + deltaValue2[i][0]);
					convValue[1] = (convValue[1] + deltaValue2[i][1]);
					break;
				}
			}
		}
		return convValue;
	}

	private void setParameter(double dx, double dy, double dz, double omega, double phi, double kappa, double ds, int imode)
	{
		// degrad is pi/4 / 45 = pi/180. Rotations go from arc-seconds to degrees to radians, so
		// m_TOMEGA 1.16 becomes about 5.62e-6 rad. The scale goes from parts per million to a
		// ratio, so -6.43 becomes -6.43e-6.
		double degrad = Math.atan(1.0) / 45.0d;
		m_dx = dx; m_dy = dy; m_dz = dz;
		m_omega = (omega) / 3600.0 * degrad;
		m_phi = (phi) / 3600.0 * degrad;
		m_kappa = (kappa) / 3600.0 * degrad;
		m_ds = 0.000001 * ds;
		m_imode = imode;
	}


	private double[] TransMolod(double xw, double yw, double zw)
	{
		// Small-angle rotation: the kappa, phi and omega products stand in for a full rotation
		// matrix. The scale multiplies only the rotation terms, and the original coordinate and
		// translation are added unscaled.
		double[] xyz = new double[]{
			((1.0 + m_ds) * (m_kappa * yw - m_phi * zw) + xw + m_dx),
			((1.0 + m_ds) * (-m_kappa * xw + m_omega * zw) + yw + m_dy),
			((1.0 + m_ds) * (m_phi * xw - m_omega * yw) + zw + m_dz)
		};
		return xyz;
	}

	private double[] InverseMolod(double xb, double yb, double zb)
	{
		// Subtracts the translation, then applies the rotation terms with their signs flipped, the
		// transpose of the small-angle matrix. The (1 + m_ds) factor is applied and then divided
		// out again.
		double xt = (xb - m_dx) * (1.0 + m_ds);
		double yt = (yb - m_dy) * (1.0 + m_ds);
		double zt = (zb - m_dz) * (1.0 + m_ds);
		double[] xyz_w = new double[]{
				(1.0 / (1.0 + m_ds) * (xt - m_kappa * yt + m_phi * zt)),
				(1.0 / (1.0 + m_ds) * (m_kappa * xt + yt - m_omega * zt)),
				(1.0 / (1.0 + m_ds) * (-m_phi * xt + m_omega * yt + zt))
		};
		return xyz_w;
	}

	private double[] TransBursa(double xw, double yw, double zw)
	{
		// Unlike TransMolod, the scale multiplies the whole rotated vector, including the original
		// coordinate, before the translation is added.
		double[] xyz = new double[]{
				((1.0 + m_ds) * (m_kappa * yw +  xw - m_phi * zw ) + m_dx),
				((1.0 + m_ds) * (-m_kappa * xw + yw + m_omega * zw ) + m_dy),
				((1.0 + m_ds) * (m_phi * xw - m_omega * yw + zw ) + m_dz)
		};
		return xyz;
	}

	private double[] InverseBursa(double xb, double yb, double zb)
	{
		// Removes the translation, applies the transposed small-angle rotation and divides by (1 +
		// m_ds). This undoes TransBursa to first order in the angles.
		double xt = (xb - m_dx);
		double yt = (yb - m_dy);
		double zt = (zb - m_dz);		
		double[] xyz_w = new double[]{
				(1.0 / (1.0 + m_ds) * (xt - m_kappa * yt + m_phi * zt)),
				(1.0 / (1.0 + m_ds) * (m_kappa * xt + yt - m_omega * zt)),
				(1.0 / (1.0 + m_ds) * (-m_phi * xt + m_omega * yt + zt))
		};
		return xyz_w;
	}

	private double[] WGP2GP(double latitude, double longitude, double hw, double a, double f)
	{
		// WGS geographic to earth-centred X/Y/Z on the WGS-side axes, then the forward transform,
		// then back to geographic on the ellipsoid given by a and f. The result is (latitude,
		// longitude) in degrees, and the height CTR2GP computes is dropped.
		double[] xyz = WGP2WCTR(latitude, longitude,hw);

		// Every shown caller has just set m_imode to 1 through setParameter, so this takes the
		// Molodensky branch.
		if (m_imode == 1.0)
			xyz = TransMolod(xyz[0], xyz[1], xyz[2]);
		else
			xyz = TransBursa(xyz[0], xyz[1], xyz[2]);

		double[] xy = CTR2GP(xyz[0], xyz[1],xyz[2],a,f);
		xy[0] += 0.0;
		xy[1] += 0.0;

		return xy;
	}

	private double[] WGP2WCTR(double latitude, double longitude, double h)
	{
		return  GP2CTR(latitude, longitude,h,m_AW,m_FW);
	}

	private double[] WCTR2WGP(double x, double y, double z)
	{
		return CTR2GP(x, y,z,m_AW,m_FW);
	}

	private double[] GP2WGP(double latitude, double longitude, double hu,double a, double f)
	{
		// The reverse of WGP2GP: geographic on the given ellipsoid to X/Y/Z, then the inverse
		// transform, then geographic on the WGS-side ellipsoid. The result is (latitude,
		// longitude).
		double[] xyz = GP2CTR(latitude, longitude,hu, a,f);

		if (m_imode == 1.0)
			xyz = InverseMolod(xyz[0], xyz[1],xyz[2]);
		else
			xyz = InverseBursa(xyz[0], xyz[1],xyz[2]);

		return WCTR2WGP(xyz[0], xyz[1],xyz[2]);
	}

	private double[] GP2CTR(double latitude, double longitude, double h,  double a, double f1)
	{
		// Standard ellipsoidal to earth-centred conversion. b = a(1 - f), es is the squared
		// eccentricity, and n is the prime-vertical radius. For example, latitude 0, longitude 0,
		// h 0 on the WGS-side axes give n = a and (6378137, 0, 0).
		double f = f1;
		double[] xyz = new double[3];
		if (f > 1.0) f = 1.0/f;
		double degrad = Math.atan(1.0) / 45.0d;
		double sphi = latitude * degrad;
		double slam = longitude * degrad;
		double recf = 1.0 / f;
		double b = (recf - 1.0) * a / recf;
		double es = (Math.pow(a, 2.0) - Math.pow(b, 2.0))/Math.pow(a, 2.0);

		double n = a / Math.sqrt(1-Math.pow(Math.sin(sphi),2.0)*es);

		xyz[0] = (n+h)*Math.cos(sphi)*Math.cos(slam);
		xyz[1] = (n+h)*Math.cos(sphi)*Math.sin(slam);
		xyz[2] = (Math.pow(b, 2.0) / Math.pow(a, 2.0) *n + h)*Math.sin(sphi);

		return xyz;
	}

	private double[] CTR2GP(double x,double y,double z,  double a , double f1 )
	{
		// Iterates latitude from z = ((b^2/a^2)·n + h)·sin(lat), starting with n = a and h = 0,
		// and refines n and h from each new estimate. Height is tracked only to improve the
		// latitude and is not returned.
		double sphinew, sphiold = 0.0;
		double h = 0;
		double f = f1;
		if (f > 1.0) f = 1.0 / f;
		double degrad = Math.atan(1.0) /45.0d ;
		double recf = 1.0 / f;
		double b = (recf - 1.0) * a / recf;
		double es = (Math.pow(a, 2.0) - Math.pow(b, 2.0))/Math.pow(a, 2.0);
		// atan(y / x) alone gives only -90 to 90 degrees. The quadrant correction after the loop
		// restores the full longitude.
		double slam = Math.atan(y / x);
		double p = Math.sqrt(x * x + y * y);
		int i = 0;
		double n = a;
		// The loop runs at most 31 passes. The 1e-18 threshold is far below double spacing near
		// typical latitudes, so in practice it breaks only when two successive estimates are
		// equal.
		do{
			i++;
			sphinew = Math.atan(z/(Math.sqrt(Math.pow(Math.pow(b, 2.0) / Math.pow(a, 2.0) *n +h, 2.0) - Math.pow(z, 2.0))));
			if (Math.abs((sphinew - sphiold)) < 0.000000000000000001)
				break;
			n = (a / Math.sqrt(1.0-Math.pow(Math.sin(sphinew), 2.0) * es));
			h = p / Math.cos(sphinew) - n;
			sphiold = sphinew;
		} while(i <= 30) ;		
		double[] xy = new double[2];
		xy[0] = sphinew / degrad;
		xy[1] = slam / degrad;
		// For example, at longitude 127 x is negative, so atan gives about -53 and adding 180
		// restores 127. With x positive and y negative, -53 becomes 307, so longitudes come back
		// in 0 to 360 degrees.
		if (x >= 0.0) {}
		else if(x <  0.0)
			xy[1] = 180.0 + xy[1];
		if( xy[1] < 0.0)
			xy[1] = 360.0 + xy[1];
		return xy;
	}

	  /*---------------------------------------------------------------------------
	    Gauss-Krueger 좌표 변환(경위도 => Gauss-Krueger 좌표)
	       입력 변수
	       latitude   : 위도(도)
	       longitude  : 경도(도)
	       a          : 적용할 Earth Ellipsoidal 장축 반경(m)
	       f1         : 적용할 Earth Ellipsoidal Flattening
	       base1      : 원점 위도(도)
	       base2      : 원점 경도(도)
	       x0         : 센터(NORTH) Shift(m)
	       y0         : 센터(EAST) Shift(m)
	       ok         : 원점 경도상의 축척계수
	   ---------------------------------------------------------------------------*/
	  private double[]
	     GP2TM(double latitude, double longitude, double a, double f1, double x0 , double y0, double ok,
	           double base1, double base2)
	  {
		 // Returns {north, east} in metres. At the origin itself, dlam is 0 and the meridian
		 // distance equals nfn / ok, so north = x0 and east = y0 exactly. For example, the default
		 // TM origin gives {500000, 200000}.
		 double phi0,lam0,fe,f;
         phi0 = base1;
         lam0 = base2;
         fe   = y0;
         f = f1;
		  if (f >1.0) f = 1.0/f;
         
		  double degrad = Math.atan(1.0) / 45.0d; 
		  double sphi = latitude * degrad;
		  double slam = longitude * degrad;
		  double sphi0 = phi0 * degrad;
		  double slam0 = lam0 * degrad;
		  double recf = 1.0 / f;
		  double b = (recf - 1.0) * a / recf;
		  double es = (Math.pow(a, 2.0) - Math.pow(b, 2.0))/Math.pow(a, 2.0);
		  double ebs = (Math.pow(a, 2.0) - Math.pow(b, 2.0))/Math.pow(b, 2.0);
		  double tn =  (a-b)/(a+b); 
		  // Series coefficients in the third flattening tn for the meridian arc length. ap·phi -
		  // bp·sin2phi + cp·sin4phi - dp·sin6phi + ep·sin8phi is the distance along the meridian
		  // from the equator to latitude phi.
		  double ap = a*(1.0-tn+5.0*(Math.pow(tn, 2.0)-Math.pow(tn, 3.0))/4.0+81.0*(Math.pow(tn, 4.0)-Math.pow(tn, 5.0))/64.0);
		  double bp = 3.0*a*(tn-Math.pow(tn, 2.0)+7.0*(Math.pow(tn, 3.0)		-Math.pow(tn, 4.0))/8.0+55.0*Math.pow(tn, 5.0)/64.0)/2.0;
		  double cp = 15.0*a*(Math.pow(tn, 2.0)-Math.pow(tn, 3.0)+3.0*(Math.pow(tn, 4.0)-Math.pow(tn, 5.0))/4.0)/16.0;
		  double dp = 35.0*a*(Math.pow(tn, 3.0)-Math.pow(tn, 4.0)+11.0*Math.pow(tn, 5.0)/16.0)/48.0;
		  double ep = 315.0*a*(Math.pow(tn, 4.0)-Math.pow(tn, 5.0))/512.0;  
		  double dlam = slam - slam0;
		  // nfn is the scaled meridian distance to the origin latitude. Subtracting it makes
		  // northings relative to the origin before x0 is added.
		  double nfn = (ap*sphi0 - Math.sin(2.0*sphi0)*bp+Math.sin(4.0*sphi0)*cp
		     -Math.sin(6.0*sphi0)*dp+Math.sin(8.0*sphi0)*ep)*ok;
		  double s  = Math.sin(sphi);
		  double c  = Math.cos(sphi);
		  double t  = s / c;
		  double eta = ebs*Math.pow(c, 2.0);
		  double sn = a / Math.sqrt(1.0-(Math.pow(Math.sin(sphi), 2.0)*es));
		  double tmd = ap*sphi - Math.sin(2.0 * sphi)*bp + Math.sin(4.0*sphi)*cp
		     - Math.sin(6.0 * sphi)*dp+Math.sin(8.0*sphi)*ep;

		  double[] xy = new double[2];
		   
		  double t1 = tmd*ok;
		  double t2 = sn * s * c * ok / 2.0;
		  double t3 = sn*s*Math.pow(c, 3.0)*ok*(5.0-Math.pow(t, 2.0)+9.0*eta+4.0*Math.pow(eta, 2.0))/24.0;
		  double t4 = (sn*s*Math.pow(c, 5.0)*ok*(61.0-58.0*Math.pow(t,2.0)+Math.pow(t, 4.0)
		     +270.0*eta-330.0*Math.pow(t, 2.0)*eta+445.0*Math.pow(eta, 2.0)+324.0*Math.pow(eta, 3.0)
		     -680.0*Math.pow(t, 2.0)*Math.pow(eta, 2.0)+88.0*Math.pow(eta, 4.0)-600.0*Math.pow(t, 2.0)*Math.pow(eta, 3.0)
		     -192.0*Math.pow(t,2.0)*Math.pow(eta, 4.0)))/720.0;
		  double t5 =sn*s*Math.pow(c, 7.0)*ok*(1385.0-3111.0*Math.pow(t, 2.0)+543.0*Math.pow(t, 4.0)-Math.pow(t, 6.0))/40320.0;
		  double t6 = sn*c*ok;
		  double t7 = Math.pow(c, 3.0)*sn*ok*(1.0-Math.pow(t, 2.0)+eta)/6.0;
		  double t8 =(Math.pow(c, 5.0)*sn*ok*(5.0-18.0*Math.pow(t, 2.0)+Math.pow(t, 4.0)+14.0*eta
		     -58.0*Math.pow(t, 2.0)*eta+13.0*Math.pow(eta, 2.0)+4.0
		     *Math.pow(eta, 3.0)-64.0*Math.pow(t, 2.0)*Math.pow(eta, 2.0)
		     -25.0*Math.pow(t, 2.0)*Math.pow(eta, 3.0)))/120.0;
		  double t9 =Math.pow(c, 7.0)*sn*ok*(61.0-479.0*Math.pow(t, 2.0)+179.0*Math.pow(t, 4.0)-Math.pow(t, 6.0))/5040.0;

		  // Even powers of the longitude difference (in radians) give the northing. This is a
		  // series, so accuracy falls as the point moves further from the central meridian.
		  xy[0] = Math.pow(dlam, 2.0)*t2 + t1+Math.pow(dlam, 4.0)*t3+Math.pow(dlam, 6.0)
		     *t4+Math.pow(dlam, 8.0)*t5-nfn + x0;  //North
		  // Odd powers of the longitude difference give the easting, so points west of the central
		  // meridian get eastings below fe.
		  xy[1] = dlam*t6+ fe+Math.pow(dlam, 3.0)*t7
		     +Math.pow(dlam, 5.0)*t8+Math.pow(dlam, 7.0)*t9;		 //East

		  return xy;
	  }


	  private double[]
	     TM2GP(double xn, double ye,double a, double f1,double x0, double y0,double ok, double base1,
	           double base2)
	  {
		  // The inverse of GP2TM. xn and ye are northing and easting, and the method returns
		  // {latitude, longitude} in degrees. It finds the footpoint latitude whose meridian
		  // distance matches the northing, then corrects latitude and longitude with series in the
		  // easting offset de.
		  double f = f1;
		  if (f >1.0) f = 1.0/f;
         double fe   = y0;
		  double degrad = Math.atan(1.0) / 45.0d; 
		  double sphi0 = base1 * degrad;
		  double slam0 = base2 * degrad;
		  double recf = 1.0 / f;
		  double b = (recf - 1.0) * a / recf;
		  double es = (Math.pow(a, 2.0) - Math.pow(b, 2.0))/Math.pow(a, 2.0);
		  double ebs = (Math.pow(a, 2.0) - Math.pow(b, 2.0))/Math.pow(b, 2.0);
		  double tn =  (a-b)/(a+b); 
		  double ap = a*(1.0-tn+5.0*(Math.pow(tn, 2.0)-Math.pow(tn, 3.0))/4.0+81.0*(Math.pow(tn, 4.0)-Math.pow(tn, 5.0))/64.0);
		  double bp = 3.0*a*(tn-Math.pow(tn, 2.0)+7.0*(Math.pow(tn, 3.0)-Math.pow(tn, 4.0))/8.0+55.0*Math.pow(tn, 5.0)/64.0)/2.0;
		  double cp = 15.0*a*(Math.pow(tn, 2.0)-Math.pow(tn, 3.0)+3.0*(Math.pow(tn, 4.0)-Math.pow(tn, 5.0))/4.0)/16.0;
		  double dp = 35.0*a*(Math.pow(tn, 3.0)-Math.pow(tn, 4.0)+11.0*Math.pow(tn, 5.0)/16.0)/48.0;
		  double ep = 315.0*a*(Math.pow(tn, 4.0)-Math.pow(tn, 5.0))/512.0;  
		  double nfn = (ap*sphi0 - Math.sin(2.0*sphi0)*bp+Math.sin(4.0*sphi0)*cp
		     -Math.sin(6.0*sphi0)*dp+Math.sin(8.0*sphi0)*ep)*ok;
		  double ftphi = 0;
		  // tmd is the unscaled meridian distance of the point's northing, measured from the
		  // equator.
		  double tmd = (xn + nfn - x0)/ok;
		  // The first guess divides by the meridian radius at the equator, since ftphi is still 0
		  // here.
		  double sr = (1.0-es)*a/Math.pow(Math.sqrt(1.0-Math.pow(Math.sin(ftphi), 2.0) * es), 3.0);
		  ftphi = tmd / sr;

		  // Five fixed correction passes, each adding (target - arc(ftphi)) / meridian radius.
		  // There is no convergence test, so the count sets the accuracy. A point on the origin
		  // northing converges to base1.
		  for(int i = 1; i<=5; i++){
		     double t10 = ap*ftphi - Math.sin(2.0*ftphi)*bp + Math.sin(4.0*ftphi)*cp
		     - Math.sin(6.0*ftphi)*dp+Math.sin(8.0*ftphi)*ep;

		     sr = (1.0 - es)*a/Math.pow(Math.sqrt(1.0-Math.pow(Math.sin(ftphi), 2.0) * es), 3.0);
		     ftphi = ftphi + (tmd - t10)/sr;
		  }

		  sr = (1.0-es)*a/Math.pow(Math.sqrt(1.0-Math.pow(Math.sin(ftphi), 2.0) * es), 3.0);
		  double sn = a / Math.sqrt(1.0-(Math.pow(Math.sin(ftphi), 2.0)*es));
		  double s  = Math.sin(ftphi);
		  double c  = Math.cos(ftphi);
		  double t  = s / c;
		  double eta = ebs*Math.pow(c, 2.0);
		  // de is the easting relative to the false easting. When de is 0, the corrections vanish
		  // and the result is (footpoint latitude, base2), so the origin maps back to (base1,
		  // base2).
		  double de = ye - fe;
		   
		  double t10 = t/(2.0*sr*sn*Math.pow(ok, 2.0));
		  double t11= (t*(5.0+3.0*Math.pow(t, 2.0)+eta-4.0*Math.pow(eta, 2.0)
		     -9.0*Math.pow(t, 2.0)* eta))/(24.0*sr*Math.pow(sn, 3.0)*Math.pow(ok, 4.0));
		  double t12 = (t*(61.0+90.0*Math.pow(t, 2.0)+46.0*eta+45.0
		     *Math.pow(t, 4.0)-252.0*Math.pow(t, 2.0)*eta-3.0*Math.pow(eta, 2.0)
		     +100.0*Math.pow(eta, 3.0)-66.0*Math.pow(t, 2.0)*Math.pow(eta, 2.0)-90.0
		     *Math.pow(t, 4.0)*eta+88.0*Math.pow(eta, 4.0)+225.0*Math.pow(t, 4.0)
		     *Math.pow(eta, 2.0)+84.0*Math.pow(t, 2.0)*Math.pow(eta, 3.0)-192.0
		     *Math.pow(t, 2.0)*Math.pow(eta, 4.0)))/(720.0*sr*Math.pow(sn, 5.0)*Math.pow(ok, 6.0));
		  double t13 = (t*(1385.0+3633.0*Math.pow(t, 2.0)+4095.0*Math.pow(t, 4.0)+1575.0
		     *Math.pow(t,6.0)))/(40320.0*sr*Math.pow(sn, 7.0)*Math.pow(ok, 8.0));
		   
		   
		  // Even powers of de pull the footpoint latitude back toward the equator for points off
		  // the central meridian.
		  double sphi = ftphi-Math.pow(de, 2.0)*t10+Math.pow(de, 4.0)*t11
		     -Math.pow(de, 6.0)*t12+Math.pow(de, 8.0)*t13;
		   
		  double t14 = 1.0/(sn*c*ok);
		  double t15 = (1.0+2.0*Math.pow(t, 2.0)+eta)/(6.0*Math.pow(sn, 3.0)*c*Math.pow(ok, 3.0));
		  double t16 = (5.0+6.0*eta+28.0*Math.pow(t, 2.0)-3.0*Math.pow(eta, 2.0)+8.0*Math.pow(t, 2.0)
		     *eta+24.0*Math.pow(t, 4.0)-4.0*Math.pow(eta, 3.0)+4.0*Math.pow(t, 2.0)
		     *Math.pow(eta, 2.0)+24.0*Math.pow(t, 2.0)*Math.pow(eta, 3.0))/(120.0*Math.pow(sn, 5.0)*c*Math.pow(ok, 5.0));
		  double t17 =  (61.0+662.0*Math.pow(t, 2.0)+1320.0*Math.pow(t, 4.0)+720.0*Math.pow(t, 6.0))
		     /(5040.0*Math.pow(sn, 7.0)*c*Math.pow(ok, 7.0));
		   
		  // Odd powers of de give the longitude offset from the central meridian in radians.
		  double dLam =de*t14-Math.pow(de, 3.0)*t15+Math.pow(de, 5.0)*t16-Math.pow(de, 7.0)*t17;
		  double slam = slam0 + dLam ;

		  double[] xy = new double[2];
		  xy[0] = sphi / degrad;
		  xy[1] = slam /degrad;
		  return xy;
	  }

}
