package com.valsatia.fruittracker.palletmanagement;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.FTCompoundBarcodeView;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.CollapseListener;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.Utils;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Compound view that combines manual pallet tag entry with a camera barcode scanner. Every lookup
 * is reported to the listener twice: once before the server call and once after it.
 */
public class PalletFinder extends LinearLayout {
	
	/**
	 * These values are also the POST parameter names in findPallet and the scanCodeType stored
	 * with each scan. Renaming one changes the request key and the icon chosen for older saved
	 * scans.
	 */
	public static final String TYPE_EPC          = "palletEPC";
	public static final String TYPE_QR_BARCODE   = "scanCode";
	public static final String TYPE_TAG = "palletTag";
	
	private PalletFinderCallbacks        listener;
	private EditText                     manualTagInput;
	private FTCompoundBarcodeView        barcodeView;
	private LinearLayout                 barcodeLayout;
	private BarcodeCallback              onBarcodeScanned;
	
	
	public PalletFinder( Context context ){
		super( context );
		init();
	}
	
	
	public PalletFinder( Context context, AttributeSet attrs ){
		super( context, attrs );
		init();
	}
	
	
	public PalletFinder( Context context, AttributeSet attrs, int defStyle ){
		super( context, attrs, defStyle );
		init();
	}
	
	
	public PalletFinder( Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes ){
		super( context, attrs, defStyleAttr, defStyleRes );
		init();
	}
	
	
	/**
	 * All four constructors funnel here. Inflating with attachToRoot true makes the layout's views
	 * children of this one, so the findViewById calls below only work after the inflate.
	 */
	private void init(){
		
		// Horizontal orientation by default
		this.setOrientation( LinearLayout.HORIZONTAL );
		this.setGravity( Gravity.CENTER_VERTICAL );
		
		// Inflate layout and extract references
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate( R.layout.pallet_finder, this, true );
		
		manualTagInput = (EditText) findViewById( R.id.manualTagInput );
		barcodeView = (FTCompoundBarcodeView) findViewById( R.id.barcode_scanner );
		barcodeLayout = (LinearLayout) findViewById( R.id.barcodeLayout );
		
		setSearchButtonListener();
		setupBarcodeScanner();
	}
	
	
	/**
	 * Look up pallet by a Scan type
	 */
	public void findPalletByScanCode( String scanCode ){
		
		// Create new RecentScan object and callback
		RecentScan scan = new RecentScan( scanCode, TYPE_QR_BARCODE, System.currentTimeMillis(), null );
		
		findPallet( scan );
	}
	
	
	/**
	 * Look up pallet by a EPC
	 */
	public void findPalletByEPC( String epc ){
		
		// Create new RecentScan object and callback
		RecentScan scan = new RecentScan( epc, TYPE_EPC, System.currentTimeMillis(), null );
		
		findPallet( scan );
	}
	
	
	/**
	 * Look up pallet by a pallet tag
	 */
	public void findPalletByPalletTag( String palletTag ){
		
		// Create new RecentScan object and callback
		RecentScan scan = new RecentScan( palletTag, TYPE_TAG, System.currentTimeMillis(), null );
		
		findPallet( scan );
	}
	
	
	/**
	 * Look up the pallet on the server,
	 * and attempt to add it to the list
	 */
	private void findPallet( final RecentScan scan ){
		
		// The listener sees the scan before the request is sent, while its resultObject is still
		// null.
		if( listener != null ) listener.onNewScanReceived( scan );
		
		NetworkTask nt = new NetworkTask( getContext(), "/croptracker/packing/action/findPallet", new AsyncInterface(){
			public NetworkResultSuccess parseResults( String resultString ){
				NetworkResultSuccess result = new NetworkResultSuccess();
				
				try{
					JSONObject object = new JSONObject( resultString );
					
					// Only a "found" status attaches the result. Any other status leaves
					// resultObject null, and the result still counts as successful.
					if( object.has( "searchStatus" ) && object.getString( "searchStatus" ).equals( "found" )){
						scan.setResultObject( object );
					}
				}catch( Exception e ){
					// A parse failure is reported and marks the result failed. loadIntoUI does not
					// check success, so it still hands the scan on with no result.
					FruitTrackerApp ftApp = (FruitTrackerApp) getContext().getApplicationContext();
					ftApp.sendErrorMessage( getContext(), e );
					e.printStackTrace();
					
					result.setErrorMsg( e.getMessage() );
					result.setSuccess( false );
				}
				
				return result;
			}
			
			public void loadIntoUI( NetworkResultSuccess result ){
				// A camera scan paused the camera for its lookup; it reads again once the lookup is done.
				if( TYPE_QR_BARCODE.equals( scan.getScanCodeType() )) barcodeView.resume();
				if( listener != null ) listener.onNewScanProcessed( scan );
			}
		} );
		
		// Build post params
		HashMap<String, String> nvp = new HashMap<>();
		
		// The scan type is the parameter name. For example, a manual tag "1234" posts
		// palletTag=1234.
		nvp.put( scan.getScanCodeType(), scan.getScanCode() );
		nt.setNameValuePairs( nvp );
		nt.execute( (Void) null );
	}
	
	
	/**
	 * Bind a click listener to the search button
	 * which looks up the pallet manually entered into
	 * the 'Manual Tag Input' field
	 */
	private void setSearchButtonListener(){
		findViewById( R.id.searchButton ).setOnClickListener( new OnClickListener(){
			
			@Override
			public void onClick( View view ){
				
				// Hide the virtual keyboard
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
				imm.hideSoftInputFromWindow( manualTagInput.getWindowToken(), 0 );
				
				// Fetch manual tag, validate it
				String tagNum = manualTagInput.getText().toString();
				
				// Empty input shows an error and sends no request. Whitespace-only text is not
				// empty, so it is looked up.
				if( TextUtils.isEmpty( tagNum )){
					Utils.showErrorMessage( getContext(), "Invalid Pallet Tag", "Please enter a valid pallet tag", false );
				}else{
					
					// Search that tag
					findPalletByPalletTag( tagNum );
				}
				
			}
		} );
	}
	
	
	private void setupBarcodeScanner(){
		
		// Listen for layout collapsing and expanding
		Utils.registerCollapsableViewListener( findViewById( R.id.parentLayout ), new CollapseListener(){
			// The camera stops decoding while its section is collapsed.
			public void onViewCollapse(){
				barcodeView.pause();
			}
			
			
			public void onViewExpand(){
				barcodeView.resume();
			}
		} );
		
		onBarcodeScanned = new BarcodeCallback(){
			
			public void barcodeResult( BarcodeResult result ){
				// A null text skips the lookup, but the scanner is still re-armed below.
				if( result.getText() != null ){
					
					String scannedText = result.getText();
					// Pausing stops the same code from being read again while its lookup runs.
					barcodeView.pause();
					
					// Attempt a lookup
					findPalletByScanCode( scannedText );
				}
				
				// Re-arm the scanner for the next barcode after a short delay
				new Handler().postDelayed( new Runnable(){
					public void run(){
						if( barcodeView != null ) barcodeView.decodeSingle( onBarcodeScanned );
					}
				}, 1000 );
			}
			
			
			public void possibleResultPoints( List<ResultPoint> resultPoints ){}
		};
		
		barcodeView.setStatusText( getContext().getString( R.string.camera_instructions ));
		// Arms the first single decode. Later decodes are re-armed from the callback.
		barcodeView.decodeSingle( onBarcodeScanned );
		barcodeView.setOnClickListener( new OnClickListener(){
			public void onClick( View v ){
				// Tapping the preview toggles between paused and running.
				if( barcodeView.isPaused() ){
					barcodeView.resume();
				}else{
					barcodeView.pause();
				}
			}
		} );
	}
	
	
	/**
	 * This reports whether the scanner layout is visible, not whether the camera is paused.
	 */
	public boolean isViewFinderOpen(){
		return (barcodeLayout.getVisibility() == VISIBLE);
	}
	
	
	public PalletFinderCallbacks getListener(){
		return listener;
	}
	
	
	public void setListener( PalletFinderCallbacks listener ){
		this.listener = listener;
	}
	
	
	public FTCompoundBarcodeView getBarcodeView(){
		return barcodeView;
	}
}
