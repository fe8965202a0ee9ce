/*
 * Declares an activity with no behaviour beyond that of AppCompatActivity.
 */
package com.valsatia.fruittracker.harvest;

import androidx.appcompat.app.AppCompatActivity;

public class HarvestRecordInput extends AppCompatActivity {
}
