/*
 * Connects an Activity to a TSL RFID reader over Bluetooth and passes scan results to a
 * TagScanInterface callback. connect() either reconnects through the AsciiCommander held by the
 * application object or opens the device picker. The picker's answer comes back through
 * onActivityResult, which runs init() and then connectToDevice(). init() wires an InventoryModel
 * to the commander and installs a handler that routes the model's messages to the callback, and a
 * local broadcast receiver toasts commander state changes. The host Activity must forward its
 * activity-result and options-menu callbacks here, and disconnect() undoes what init() set up.
 */
package com.valsatia.fruittracker.rfid;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.Utils;
import com.uk.tsl.rfid.DeviceListActivity;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.responders.TransponderData;

import java.util.ArrayList;

public class RFIDManager {

    // Request codes for the DeviceListActivity
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    public static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    private static final String TAG = "RFIDManager";
    // Request code for the request enable bluetooth activity
    private static final int REQUEST_ENABLE_BT = 3;
    /**
     * Set only in connect(); connectToDevice() dereferences it, so a picker result must reach the
     * same instance that called connect().
     */
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothDevice mDevice = null;
    /**
     * Created once in the constructor and reused across connections; init() re-points its
     * commander and handler each time.
     */
    private InventoryModel mModel;
    private MenuItem mDisconnectMenuItem;
    private MenuItem mConnectMenuItem;

    /**
     * Must be an Activity for connect() and onCreateOptionsMenu(), which cast it to launch the
     * picker and inflate the menu.
     */
    private Context context;
    private TagScanInterface tagScanInterface;

    public RFIDManager(Context context, TagScanInterface tagScanInterface) {
        this.context = context;
        this.tagScanInterface = tagScanInterface;
        this.mModel = new InventoryModel();
    }

    /**
     * Looked up through the application object on every call rather than cached in a field.
     */
    protected AsciiCommander getCommander() {
        return ((FruitTrackerApp) context.getApplicationContext()).getCommander();
    }

    // Whether this app should display Toasts with reader status change messages
    private boolean showToastForReaderStatusChanges = true;

    public boolean showToastForReaderStatusChanges() {
        return showToastForReaderStatusChanges;
    }

    public void setShowToastForReaderStatusChanges(boolean show) {
        showToastForReaderStatusChanges = show;
    }

    private void showToastMessage(Context context, final String message, int duration) {
        if (showToastForReaderStatusChanges()) {
            Toast toast = Toast.makeText(context, message, duration);
            toast.show();
        }
    }

    /**
     * The host Activity must forward its own onActivityResult here. A picker result other than
     * RESULT_OK changes nothing, and request codes other than the three handled here are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "selectDevice() onActivityResult: " + resultCode + " for request: " + requestCode);
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE_SECURE:
                // When the DeviceListActivity returns with a device to connect to
                if (resultCode == Activity.RESULT_OK) {
                    // init() runs before the connect call so the model, handler and state receiver
                    // are in place when the commander starts reporting.
                    init();
                    connectToDevice(data, true);
                }
                break;
            case REQUEST_CONNECT_DEVICE_INSECURE:
                // When the DeviceListActivity returns with a device to connect to
                if (resultCode == Activity.RESULT_OK) {
                    init();
                    connectToDevice(data, false);
                }
                break;
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode != Activity.RESULT_OK) {
                    Log.d(TAG, "BT not enabled");
                    Utils.showErrorMessage(context, "Bluetooth Error", "Unable to connect to RFID reader - please enable bluetooth.", false);
                }
        }
    }

    /**
     * Reads the MAC address the picker returned, resolves it through the adapter obtained in
     * connect(), and hands the device to the shared commander.
     */
    private void connectToDevice(Intent data, boolean secure) {
        showToastMessage(context.getApplicationContext(), "Connecting...", Toast.LENGTH_LONG);

        // Get the device MAC address
        String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
        // Get the BluetoothDevice object
        mDevice = mBluetoothAdapter.getRemoteDevice(address);
        if (mDevice != null) {
            // Attempt to connect to the device
            getCommander().connect(mDevice);
        } else {
            Log.e(TAG, "Unable to obtain BluetoothDevice!");
        }
    }

    /**
     * Has three outcomes: an error dialog when there is no adapter or Bluetooth is off, a direct
     * reconnect when the commander has connected before, or the device picker otherwise.
     */
    public void connect() {
        // Get the local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            Utils.showErrorMessage(context, "Bluetooth Error", "Unable to connect to RFID reader - bluetooth is not available on this device.", false);
        } else if (!mBluetoothAdapter.isEnabled()) {
            Utils.showErrorMessage(context, "Bluetooth Error", "Unable to connect to RFID reader - please enable bluetooth.", false);
        } else {
            if (getCommander().hasConnectedSuccessfully()) {
                showToastMessage(context.getApplicationContext(), "Connecting...", Toast.LENGTH_SHORT);
                init();
                // Passing null instead of a device skips the picker on this path.
                getCommander().connect(null);
            } else {
                // Launch the DeviceListActivity to see devices and do scan
                Intent serverIntent = new Intent(context, DeviceListActivity.class);
                ((Activity) context).startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_INSECURE);
            }
        }
    }

    private void init() {
        // Add the synchronous responder to the commander, replacing any left from an earlier connection
        getCommander().removeSynchronousResponder();
        getCommander().addSynchronousResponder();

        mModel.setCommander(getCommander());

        // The handler is created on the calling thread, so the model's messages are delivered on
        // that thread's Looper. Each case casts msg.obj to the type the model posts for that code.
        mModel.setHandler(new WeakHandler<RFIDManager>(this) {
            @Override
            public void handleMessage(Message msg, RFIDManager theActivity) {
                // Message codes sent by the inventory model
                switch (msg.what) {
                    // Code 3 carries the finished tag list, 2 a single tag, 5 a CommandError and 4
                    // a barcode string; any other code is dropped.
                    case 3:
                        Log.d(TAG, "SCAN_FINISHED_TAGS");
                        ArrayList<TransponderData> tagList = (ArrayList<TransponderData>) msg.obj;
                        tagScanInterface.onScanFinished(tagList);
                        break;
                    case 2:
                        TransponderData tag = (TransponderData) msg.obj;
                        tagScanInterface.onTagRead(tag);
                        break;
                    case 5:
                        CommandError tagError = (CommandError) msg.obj;
                        tagScanInterface.onCommandError(tagError);
                        break;
                    case 4:
                        String barcode = (String) msg.obj;
                        tagScanInterface.onBarcodeRead(barcode);
                        break;
                    default:
                        break;
                }
            }
        });
        // The model is enabled only after its commander and handler are set.
        mModel.setEnabled(true);
        // Register commander state broadcast intent receiver, replacing any earlier registration
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mCommanderMessageReceiver);
        // The action string must match the one the commander broadcasts; the receiver reads its
        // "reason_key" extra.
        LocalBroadcastManager.getInstance(context).registerReceiver(mCommanderMessageReceiver, new IntentFilter("TSLAsciiCommanderStateChangedNotification"));
    }

    /**
     * Reverses init(): the responder is removed before disconnecting, the receiver is
     * unregistered, and the model is disabled with its handler cleared.
     */
    public void disconnect() {
        getCommander().removeSynchronousResponder();
        getCommander().disconnect();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mCommanderMessageReceiver);

        mDevice = null;

        mModel.setEnabled(false);
        mModel.setHandler(null);
    }

    /**
     * Exceptions from the model are only printed, so the caller gets no signal that a scan failed.
     */
    public void scan(){
        try {
            mModel.scan();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context parameter shadows the field, so the toast uses the receiver's context.
     */
    private BroadcastReceiver mCommanderMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(getClass().getName(), "AsciiCommander state changed - isConnected: " + getCommander().isConnected());
            String reason = intent.getStringExtra("reason_key");
            showToastMessage(context, reason, Toast.LENGTH_SHORT);
        }
    };

    /**
     * Keeps the two menu items so onPrepareOptionsMenu() can toggle them; it must run before that
     * method.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = ((Activity) context).getMenuInflater();
        menuInflater.inflate(R.menu.basic_reader_menu, menu);

        mConnectMenuItem = menu.findItem(R.id.insecure_connect_reader_menu_item);
        mDisconnectMenuItem = menu.findItem(R.id.disconnect_reader_menu_item);
        return true;
    }

    /**
     * Exactly one of the two items is enabled: disconnect when the commander is connected, connect
     * otherwise.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        final boolean isConnected = getCommander().isConnected();

        mDisconnectMenuItem.setEnabled(isConnected);
        mConnectMenuItem.setEnabled(!isConnected);

        return true;
    }

    /**
     * Returns true for every item, including ones not handled here.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.insecure_connect_reader_menu_item: {
                connect();
                return true;
            }
            case R.id.disconnect_reader_menu_item: {
                disconnect();
                return true;
            }
        }
        return true;
    }
}
