package com.valsatia.fruittracker.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TableLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.valsatia.fruittracker.R;

import java.util.ArrayList;

// Activity to select the setup parameters that the user would like to be include in the data recording
public  class   EventInputSelector extends AppCompatActivity {

    // Variables for layout objects within the activity
    private TableLayout resultTableLayout;


    // Variables for the application class and the activity context
    private FruitTrackerApp app;
    private Context c = this;

    // List to hold all of the event objects that are going to be selected from for the data save
    private ArrayList<ObjEvent> eventList = new ArrayList<ObjEvent>();

    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_event_inputs);
        // This cast holds only while the manifest names FruitTrackerApp as the application class;
        // otherwise it throws ClassCastException.
        app = (FruitTrackerApp) getApplicationContext();

        // connect the table layout graphic object
        resultTableLayout = (TableLayout) findViewById(R.id.resultTableLayout);

        // create two list of areas and create a couple of area objects to be populate them
        ArrayList<ObjArea> areaList1 = new ArrayList<ObjArea>();
        // The areas in each list carry the same first value as the event they are attached to:
        // "20895" here and "20897" for areaList2.
        ObjArea area1 = new ObjArea("20895", "23764", "Greenwood Park", "19JUN2015-GREENWOODPARK-0001", "My Cold Shed, a, 11", "0.00 bin(s)", false, false);
        areaList1.add(area1);
        ObjArea area2 = new ObjArea("20895", "31162", "Peach7", "19JUN2015-PEACH7-0001", "finished room, R875", "0.00 6 L Basket(s)", true, false);
        areaList1.add(area2);
        ArrayList<ObjArea> areaList2 = new ArrayList<ObjArea>();
        ObjArea area3 = new ObjArea("20897", "23765", "Peach1", "19JUN2015-PEACH1", "My Cold Shed, A87, 14", "54.00 2 L basket(s)", true, false);
        areaList2.add(area3);
        ObjArea area4 = new ObjArea("20897", "31162", "Peach7", "19JUN2015-PEACH7", "My Cold Shed, A1, R2", "34.00 M26-FV(s)", true, false);
        areaList2.add(area4);

        // create a couple of event object to hold the list of event
        eventList.add(new ObjEvent("20895","19-Jun-2015","Storage",areaList1,false));
        // The events are built in code here rather than read from the intent or the app.
        eventList.add(new ObjEvent("20897","19-Jun-2015","Harvest",areaList2,false));

    }
}
