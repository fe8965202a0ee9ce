/*
 * Screen that looks up pallets from camera barcodes, typed pallet tags and RFID reads, lists each
 * lookup as a recent scan, and opens the pallet's action screen when the server recognizes it.
 * PalletFinder creates one RecentScan per lookup and calls back twice. onNewScanReceived puts the
 * scan at the top of the list under a progress dialog. onNewScanProcessed saves it to Realm,
 * dismisses the dialog and, if a result came back, opens PalletActionScreen. The list starts with
 * the 25 newest saved scans and is redrawn every ten seconds so the relative scan times stay
 * current.
 */
package com.valsatia.fruittracker.palletmanagement;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.rfid.CommandError;
import com.valsatia.fruittracker.rfid.RFIDManager;
import com.valsatia.fruittracker.rfid.TagScanInterface;
import com.valsatia.fruittracker.utils.AdapterViewInterface;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.GenericArrayAdapter;
import com.valsatia.fruittracker.utils.Utils;
import com.uk.tsl.rfid.asciiprotocol.responders.TransponderData;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Bundles a few different ways to find pallets together, and maintains
 * a list of the most recent scans. The list is saved locally on disk using
 * realm.io
 */
public class PalletScanner extends FTActivity {
	
	private static final String TAG              = "PalletScanner";
	/**
	 * Ten seconds between list redraws, in milliseconds; the relative scan times only change when
	 * the adapter rebinds its rows.
	 */
	private static final int    REFRESH_INTERVAL = 10000;
	
	private PalletFinder                   palletFinder;
	/**
	 * Backing list shared by reference with the adapter, newest first; it mixes managed scans
	 * loaded from Realm with unmanaged ones created this session.
	 */
	private List<RecentScan>               recentScans;
	private Realm                          realm;
	private GenericArrayAdapter            adapter;
	private TextView                       noRecentScans;
	private ListView                       recentScanListView;
	private Drawable                       epcIcon;
	private Drawable                       qrIcon;
	private Drawable                       tagIcon;
	private Drawable                       defaultIcon;
	private RFIDManager                    rfidManager;
	private Handler										     listRefreshHandler;
	/**
	 * Redraws the list and then reposts itself, so once started it keeps running every
	 * REFRESH_INTERVAL until onPause removes it.
	 */
	private Runnable                       listRefresher = new Runnable(){
		public void run(){
			refreshListView();
			listRefreshHandler.postDelayed( listRefresher, REFRESH_INTERVAL );
		}
	};
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		setContentView( R.layout.pallet_scanner );
		
		// Created before initAdapter, which is handed this same list instance; assigning a new
		// list to the field later would leave the adapter on the old one.
		recentScans = new ArrayList<>();
		palletFinder = (PalletFinder) findViewById( R.id.pallet_finder );
		recentScanListView = (ListView) findViewById( R.id.recentScans );
		noRecentScans = (TextView) findViewById( R.id.noRecentScans );
		epcIcon = ContextCompat.getDrawable( c, R.drawable.ic_nfc_grey600_24dp );
		qrIcon = ContextCompat.getDrawable( c, R.drawable.ic_qrcode_scan_grey600_24dp );
		tagIcon = ContextCompat.getDrawable( c, R.drawable.ic_tag_grey600_24dp );
		defaultIcon = ContextCompat.getDrawable( c, R.drawable.ic_help_circle_grey600_24dp );
		
		// Both must run before the list view is configured: initAdapter creates the adapter set on
		// it, and that adapter reads the icons loaded above.
		initPalletFinder();
		initAdapter();
		
		// Configure the RecentScans list view
		recentScanListView.setAdapter( adapter );
		recentScanListView.setOnItemClickListener( onRecentScanItemClicked() );
		
		listRefreshHandler = new Handler();
		listRefreshHandler.postDelayed( listRefresher, REFRESH_INTERVAL );
		
		// Fetch results from Realm
		realm = Realm.getDefaultInstance();
		// Sorted newest first so the loop below keeps the most recent; with 40 saved scans,
		// indexes 0 to 24 are shown and the other 15 stay only on disk.
		RealmResults<RecentScan> realmObjects = realm.where( RecentScan.class ).sort( "scanTimeMillis", Sort.DESCENDING ).findAll();
		
		// Show up to 25 of the most recently scanned items
		for( int i = 0; i < Math.min( 25, realmObjects.size() ); i++ ){
			recentScans.add( realmObjects.get( i ));
		}
		refreshListView();
		
		// Prepare RFID manager
		rfidManager = new RFIDManager( c, new TagScanInterface(){
			public void onTagRead( TransponderData tag ){
				// Only the complete list of tags is used
			}
			
			
			// Barcodes from the RFID reader are recorded with the camera-scan type, so they get
			// the QR icon and PalletFinder resumes the camera preview after the lookup.
			public void onBarcodeRead( String code ){
				palletFinder.findPalletByScanCode( code );
			}
			
			
			// Only the first tag of a finished read is looked up; any other EPCs in the same read
			// are dropped, and a null or empty list starts no lookup.
			public void onScanFinished( ArrayList<TransponderData> tags ){
				if( tags != null && tags.size() > 0 ){
					palletFinder.findPalletByEPC( tags.get( 0 ).getEpc() );
				}
			}
			
			
			public void onCommandError( CommandError error ){
			}
		} );
		rfidManager.setShowToastForReaderStatusChanges( false );
	}
	
	
	/**
	 * Passes the result's pallet_id string as EXTRA_PALLET; a result without a pallet_id opens
	 * nothing.
	 */
	private void startPalletActivity( JSONObject itemInfo ){
		
		// Fetch pallet id as a safe string
		String palletId = Utils.getJsonSafe( itemInfo, "pallet_id" );
		
		// If got a valid pallet ID, start the pallet's activity screen
		if( !TextUtils.isEmpty( palletId )){
			startActivity( new Intent( c, PalletActionScreen.class ).putExtra( "EXTRA_PALLET", palletId ));
		}
	}
	
	
	/**
	 * Shows either the Recent Scan ListView or the empty-list label,
	 * and refreshes the ListView contents.
	 */
	private void refreshListView(){
		if( recentScans.isEmpty() ){
			noRecentScans.setVisibility( View.VISIBLE );
			recentScanListView.setVisibility( View.GONE );
		}else{
			noRecentScans.setVisibility( View.GONE );
			recentScanListView.setVisibility( View.VISIBLE );
		}
		// Rebinding every row also recomputes the relative scan times, which is why the periodic
		// refresher calls this method.
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Initialize the pallet finder view and assign it a listener
	 */
	private void initPalletFinder(){
		palletFinder.setListener( new PalletFinderCallbacks(){
			public void onNewScanReceived( final RecentScan scan ){
				
				// Runs before the network request is sent; the scan has no result yet, so its row
				// first appears as a faded unknown item.
				showProgressDialog( "Looking up tag " + scan.getScanCode(), "Please wait..." );
				
				// Add this scan to the top of the list at the start,
				// and refresh the ListView.
				recentScans.add( 0, scan );
				refreshListView();
			}
			
			
			public void onNewScanProcessed( final RecentScan scan ){
				
				// Store this tag in Realm
				realm.executeTransaction( new Realm.Transaction(){
					public void execute( Realm realm ){
						// copyToRealm stores a managed copy, while the list keeps this unmanaged
						// instance, whose result PalletFinder already set while parsing the
						// response. RecentScan declares no primary key, so scanning the same code
						// again adds another saved row.
						realm.copyToRealm( scan );
					}
				} );
				dismissProgressDialog();
				
				// Refresh the ListView to show the latest scans
				refreshListView();
				
				// If got result info from the server, show the pallet activity screen
				if( scan.getResultObject() != null ){
					startPalletActivity( scan.getResultObject() );
				}
			}
		} );
	}
	
	
	/**
	 * Initialize the GenericAdapter for the ListView
	 */
	private void initAdapter(){
		
		adapter = new GenericArrayAdapter( c, R.layout.recent_scan, recentScans, new AdapterViewInterface(){
			public View getView( View view, Object modelObject ){
				// Rows are bound from the scan type string; any type other than the three
				// PalletFinder constants gets the help icon.
				RecentScan rs = (RecentScan) modelObject;
				ImageView scanType = (ImageView) view.findViewById( R.id.scanType );
				TextView title = (TextView) view.findViewById( R.id.title );
				TextView subtitle = (TextView) view.findViewById( R.id.subtitle );
				TextView scanTime = (TextView) view.findViewById( R.id.scanTime );
				TextView dividerBullet = (TextView) view.findViewById( R.id.dividerBullet );
				ImageView indicator = (ImageView) view.findViewById( R.id.indicator );
				
				// Set scan type icon
				switch( rs.getScanCodeType() ){
					case PalletFinder.TYPE_EPC:
						scanType.setImageDrawable( epcIcon );
						break;
					
					case PalletFinder.TYPE_QR_BARCODE:
						scanType.setImageDrawable( qrIcon );
						break;
					
					case PalletFinder.TYPE_TAG:
						scanType.setImageDrawable( tagIcon );
						break;
					
					default:
						scanType.setImageDrawable( defaultIcon );
						break;
				}
				
				// Shorten scan time
				scanTime.setText( DateUtils.getRelativeTimeSpanString( rs.getScanTimeMillis() ,
				      System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE ) );
				
				// A lookup that did not find the pallet, or a stored result that is empty or
				// unparseable, leaves no result object, so the row is drawn faded with no
				// indicator.
				if( rs.getResultObject() == null ){
					
					// Was not a recognized tag. Fade out the row
					int faded = ContextCompat.getColor( c, R.color.disabledTextColor );
					indicator.setVisibility( View.GONE );
					
					title.setText( rs.getScanCode() );
					title.setTextColor( faded );
					subtitle.setText( "Unknown item" );
					subtitle.setTextColor( faded );
					scanTime.setTextColor( faded );
					dividerBullet.setTextColor( faded );
					
				}else{
					int defaultTextColor = ContextCompat.getColor( c, android.R.color.tertiary_text_light );
					
					// Extract required information
					String productName = Utils.getJsonSafe( rs.getResultObject(), "product_name" );
					String palletTag = Utils.getJsonSafe( rs.getResultObject(), "pallet_tag" );
					String vendor = Utils.getJsonSafe( rs.getResultObject(), "supplier_contact_name" );
					
					indicator.setVisibility( View.VISIBLE );
					
					title.setText( "Pallet tag: " + palletTag );
					title.setTextColor( defaultTextColor );
					// With product_name Apples and supplier_contact_name Orchard, the subtitle
					// reads "Apples  |  Orchard".
					subtitle.setText( productName + "  |  " + vendor );
					subtitle.setTextColor( defaultTextColor );
					scanTime.setTextColor( defaultTextColor );
					dividerBullet.setTextColor( defaultTextColor );
				}
				
				return view;
			}
		} );
	}
	
	
	/**
	 * Open the pallet screen when a recognized scan item is clicked
	 */
	public AdapterView.OnItemClickListener onRecentScanItemClicked(){
		return new AdapterView.OnItemClickListener(){
			public void onItemClick( AdapterView<?> adapterView, View view, int i, long l ){
				
				RecentScan rs = (RecentScan) adapter.getItem( i );
				
				// Taps on unknown items do nothing; only scans with a result open the pallet
				// screen.
				if( rs != null && rs.getResultObject() != null ){
					startPalletActivity( rs.getResultObject() );
				}
			}
		};
	}
	
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu ){
		// Each menu callback lets the RFID manager add or handle its items first, then falls
		// through to the activity's default handling.
		rfidManager.onCreateOptionsMenu( menu );
		return super.onCreateOptionsMenu( menu );
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu( Menu menu ){
		rfidManager.onPrepareOptionsMenu( menu );
		return super.onPrepareOptionsMenu( menu );
	}
	
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item ){
		rfidManager.onOptionsItemSelected( item );
		return super.onOptionsItemSelected( item );
	}
	
	
	@Override
	public synchronized void onPause(){
		super.onPause();
		// Stops the list redraw, pauses the camera and disconnects the reader while the screen is
		// hidden; onResume restarts the refresher and, only if the viewfinder is visible, the
		// camera.
		listRefreshHandler.removeCallbacks( listRefresher );
		palletFinder.getBarcodeView().pause();
		rfidManager.disconnect();
	}
	
	
	@Override
	public synchronized void onResume(){
		super.onResume();
		listRefreshHandler.postDelayed( listRefresher, REFRESH_INTERVAL );
		if( palletFinder.isViewFinderOpen() ) palletFinder.getBarcodeView().resume();
	}
	
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		if( realm != null ){
			// An open write is cancelled before closing so that its uncommitted changes are
			// discarded.
			if( realm.isInTransaction() ) realm.cancelTransaction();
			realm.close();
		}
	}
	
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ){
		// Results go only to the RFID manager; super.onActivityResult is not called.
		rfidManager.onActivityResult( requestCode, resultCode, data );
	}
}
