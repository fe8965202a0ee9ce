/*
 * Sends bitmaps or raw ZPL to a paired Bluetooth Zebra printer. A caller builds a Print job with
 * printImage, printImages or printZPL. print picks a printer through selectPrinter, which either
 * calls back at once or asks the user in a dialog. connectAndPrint then runs withConnection on a
 * shared single-thread executor. withConnection opens the link, checks the printer's status, runs
 * the job and closes the connection, and its result string is shown as a toast or error dialog on
 * the UI thread.
 */
package com.valsatia.fruittracker.utils;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valsatia.fruittracker.R;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;
import com.zebra.sdk.printer.PrinterLanguage;
import com.zebra.sdk.printer.PrinterStatus;
import com.zebra.sdk.printer.SGD;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import com.zebra.sdk.printer.ZebraPrinterLanguageUnknownException;
import com.zebra.sdk.printer.ZebraPrinterLinkOs;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PrinterHelper {

    /**
     * Used to build the dialogs, the toast and the settings intent, and passed to error reporting.
     */
    private Context context;
    /**
     * Cast from the application context at construction, so the constructor throws
     * ClassCastException if the application is not a FruitTrackerApp.
     */
    private FruitTrackerApp app;

    public PrinterHelper(Context context) {
        this.context = context;
        this.app = (FruitTrackerApp) context.getApplicationContext();
    }

    /**
     * Receives a connection that is not yet open; withConnection opens it later.
     */
    interface PrinterSelected {
        void onPrinterSelected(Connection printer);
    }

    /**
     * With no paired printers it offers to open Bluetooth settings and never calls back. With
     * exactly one it calls back immediately with no dialog. With several it shows a spinner and
     * calls back only when Print is pressed. In every case the callback runs on the UI thread.
     */
    private void selectPrinter(PrinterSelected onPrinterSelected) {
        ArrayList<BluetoothDevice> printers = PrinterHelper.getPairedPrinters();
        if (printers.isEmpty()) {
            new AlertDialog.Builder(context)
                    .setTitle("No printers")
                    .setMessage("You do not have any bluetooth printers paired" +
                            " to this device. Please go to your bluetooth settings and pair a printer.")
                    .setPositiveButton("Open bluetooth settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent()
                                    .setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                            context.startActivity(i);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else if (printers.size() == 1) {
            onPrinterSelected.onPrinterSelected(new BluetoothConnection(printers.get(0).getAddress()));
        } else {
            View spinnerDialog = LayoutInflater.from(context).inflate(R.layout.spinner_dialog, null);
            final Spinner spinner = spinnerDialog.findViewById(R.id.spinner);
            // The spinner items are the BluetoothDevice objects themselves, shown by name, which
            // is why the Print button can cast the selection back.
            spinner.setAdapter(new GenericArrayAdapter(context, R.layout.spinner_preview, getPairedPrinters(), new AdapterViewInterface() {
                @Override
                public View getView(View v, Object o) {
                    BluetoothDevice bt = (BluetoothDevice) o;
                    ((TextView) v.findViewById(R.id.SpinnerText)).setText(bt.getName());
                    return v;
                }
            }));
            TextView instructions = spinnerDialog.findViewById(R.id.instructions);
            instructions.setText("Which printer would you like to print with?");
            new AlertDialog.Builder(context)
                    .setView(spinnerDialog)
                    .setTitle("Select a printer")
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("Print", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onPrinterSelected.onPrinterSelected(
                                    new BluetoothConnection(((BluetoothDevice) spinner.getSelectedItem()).getAddress())
                            );
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    /**
     * withConnection calls the Link-OS overload when the factory provides a Link-OS printer and
     * the plain one otherwise; the jobs built here do the same work in both.
     */
    public interface Print {
        void doPrint(ZebraPrinter printer) throws ConnectionException;

        void doPrint(ZebraPrinterLinkOs printer) throws ConnectionException;
    }

    /**
     * Static, so jobs from every PrinterHelper run one at a time in the order they were submitted.
     */
    public static Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Nothing is printed if no printer is paired or the user cancels the choice.
     */
    public void print(final Bitmap bitmap) {
        selectPrinter(new PrinterSelected() {
            @Override
            public void onPrinterSelected(Connection printer) {
                connectAndPrint(printer, PrinterHelper.printImage(bitmap));
            }
        });
    }

    public void print(final String rawZpl) {
        selectPrinter(new PrinterSelected() {
            @Override
            public void onPrinterSelected(Connection printer) {
                connectAndPrint(printer, PrinterHelper.printZPL(rawZpl));
            }
        });
    }

    /**
     * Sends an SGD device.languages setting only when the current language differs, so a printer
     * already in the wanted language gets no command. Any language other than ZPL or LINE_PRINT
     * sends nothing.
     */
    public static void setPrinterLanguage(ZebraPrinter printer, PrinterLanguage language) throws ConnectionException {
        if (!printer.getPrinterControlLanguage().equals(language)) {
            switch (language) {
                case ZPL:
                    SGD.SET("device.languages", "hybrid_xml_zpl", printer.getConnection());
                    break;
                case LINE_PRINT:
                    SGD.SET("device.languages", "line_print", printer.getConnection());
                    break;
            }
        }
    }

    /**
     * Any exception from withConnection is logged, sent to the app's error reporting, and its
     * message becomes the result. onPostExecute shows a toast only for the exact string "Success".
     * Anything else, such as "Printer Head Open" or a null message, gets an error dialog.
     */
    private void connectAndPrint(final Connection conn, final Print print) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    return withConnection(conn, print);
                } catch (Exception e) {
                    e.printStackTrace();
                    app.sendErrorMessage(context, e);
                    return e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(String msg) {
                if (TextUtils.isEmpty(msg) || !msg.equals("Success")) {
                    Utils.showErrorMessage(context, "Error printing", msg, false);
                } else {
                    Toast.makeText(context, "Print successful", Toast.LENGTH_LONG).show();
                }
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Status is read through the Link-OS object when there is one. Only a ready printer receives
     * the job; otherwise the first matching check wins, so a printer that is both paused and out
     * of media reports "Printer is Paused". Exceptions from opening, identifying or printing
     * propagate to the caller after the finally block runs.
     */
    public static String withConnection(Connection conn, Print print) throws ConnectionException, ZebraPrinterLanguageUnknownException {
        try {
            conn.open();
            ZebraPrinter printer = ZebraPrinterFactory.getInstance(conn);
            ZebraPrinterLinkOs linkOsPrinter = ZebraPrinterFactory.createLinkOsPrinter(printer);
            PrinterStatus printerStatus = (linkOsPrinter != null) ? linkOsPrinter.getCurrentStatus() : printer.getCurrentStatus();
            if (printerStatus.isReadyToPrint) {
                if (linkOsPrinter != null) {
                    print.doPrint(linkOsPrinter);
                } else {
                    print.doPrint(printer);
                }
                return "Success";
            } else if (printerStatus.isHeadOpen) {
                return "Printer Head Open";
            } else if (printerStatus.isPaused) {
                return "Printer is Paused";
            } else if (printerStatus.isPaperOut) {
                return "Printer Media Out";
            } else {
                return "Unknown error";
            }
        } finally {
            // A failure while closing is only logged, so it cannot replace the returned status or
            // an exception already propagating.
            if (conn != null) {
                try {
                    conn.close();
                } catch (ConnectionException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uncategorized counts as well as imaging, so other uncategorized Bluetooth devices also pass
     * this test.
     */
    private static boolean isBluetoothPrinter(BluetoothDevice device) {
        return device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING ||
                device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED;
    }

    /**
     * Returns a new list on each call, empty when no bonded device passes isBluetoothPrinter.
     */
    public static ArrayList<BluetoothDevice> getPairedPrinters() {
        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        ArrayList<BluetoothDevice> printers = new ArrayList<>();
        for (BluetoothDevice bt : pairedDevices) {
            if (isBluetoothPrinter(bt)) {
                printers.add(bt);
            }
        }
        return printers;
    }

    /**
     * Switches the printer to ZPL, then draws the bitmap at origin 0,0.
     */
    public static Print printImage(final Bitmap bitmap) {
        return new Print() {

            @Override
            public void doPrint(ZebraPrinter printer) throws ConnectionException {
                setPrinterLanguage(printer, PrinterLanguage.ZPL);
                printer.printImage(new ZebraImageAndroid(bitmap), 0, 0, -1, -1, false);
            }

            @Override
            public void doPrint(ZebraPrinterLinkOs printer) throws ConnectionException {
                setPrinterLanguage(printer, PrinterLanguage.ZPL);
                printer.printImage(new ZebraImageAndroid(bitmap), 0, 0, -1, -1, false);
            }
        };
    }

    /**
     * Checks the language once, then sends each bitmap in list order over the same connection. An
     * empty list prints nothing, yet withConnection still reports Success.
     */
    public static Print printImages(final List<Bitmap> bitmaps) {
        return new Print() {

            @Override
            public void doPrint(ZebraPrinter printer) throws ConnectionException {
                setPrinterLanguage(printer, PrinterLanguage.ZPL);
                for (Bitmap bitmap : bitmaps) {
                    printer.printImage(new ZebraImageAndroid(bitmap), 0, 0, -1, -1, false);
                }
            }

            @Override
            public void doPrint(ZebraPrinterLinkOs printer) throws ConnectionException {
                setPrinterLanguage(printer, PrinterLanguage.ZPL);
                for (Bitmap bitmap : bitmaps) {
                    printer.printImage(new ZebraImageAndroid(bitmap), 0, 0, -1, -1, false);
                }
            }
        };
    }

    /**
     * The string is written as bytes in the platform default charset, directly to the connection.
     */
    public static Print printZPL(final String rawZpl) {
        return new Print() {

            @Override
            public void doPrint(ZebraPrinter printer) throws ConnectionException {
                setPrinterLanguage(printer, PrinterLanguage.ZPL);
                printer.getConnection().write(rawZpl.getBytes());
            }

            @Override
            public void doPrint(ZebraPrinterLinkOs printer) throws ConnectionException {
                setPrinterLanguage(printer, PrinterLanguage.ZPL);
                printer.getConnection().write(rawZpl.getBytes());
            }
        };
    }
}
