/*
 * Runs the employee screens against the test backend and checks the results straight from its
 * tables. Each test signs in, opens the Employees card and starts the edit form from the list's
 * add menu. The first test fills in a name and phone and attaches a generated image through the
 * gallery result path. It then saves, checks the stored media bytes and the downloaded employee
 * cache, and reopens the same row from a fresh list to change the phone. The second saves with
 * only a last name and expects a field error and a form that stays open.
 */
package com.valsatia.fruittracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valsatia.fruittracker.employeemanager.EmployeeEdit;
import com.valsatia.fruittracker.employeemanager.EmployeeList;
import com.valsatia.fruittracker.models.CachedEmployee;
import com.valsatia.fruittracker.models.DAO;
import com.valsatia.fruittracker.server.Db;
import com.valsatia.fruittracker.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

/** Employees: add with a photo, edit, and what saving requires. */
public class EmployeeTest extends AppTest {

    /**
     * Each screen is started from the intent the one before it launched, so sign-in and the card
     * click have to happen first; every call signs in again and returns a new list.
     */
    private EmployeeList list() {
        MainActivity main = signIn();
        openCard(main, "Employees");
        return start(EmployeeList.class, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Builds a real 8x8 PNG in memory, so the bytes the backend stores can be compared with known
     * content.
     */
    private static byte[] photo() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    @Test
    public void addsAnEmployeeWithAPhotoThenEditsTheirPhone() {
        EmployeeList list = list();
        shadowOf(list).clickMenuItem(R.id.add_new_employee);
        EmployeeEdit edit = start(EmployeeEdit.class, shadowOf(list).getNextStartedActivity());
        type(edit, R.id.EE_first_name, "Dana");
        type(edit, R.id.EE_last_name, "Kim");
        type(edit, R.id.EE_telephone, "555-0199");
        edit.findViewById(R.id.EE_imgView).performClick();
        // The test treats the activity started by dialog item 1 as the gallery pick request and
        // answers it below.
        clickDialogItem(1);
        Intent gallery = shadowOf(edit).getNextStartedActivity();
        Uri picked = Uri.parse("content://media/external/images/1");
        byte[] image = photo();
        // The content resolver has to serve the picked URI before the result arrives, since the
        // form reads the image from that URI when it gets the result.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        edit.findViewById(R.id.EE_save_button).performClick();
        settle();
        assertTrue(edit.isFinishing());

        JsonObject dana = Backend.server.db.find("employees", "first_name", "Dana");
        JsonObject media = Backend.server.db.find("media", "media_id", Db.str(dana, "media_id"));
        // The media row keeps the image as Base64 text; decoding it must give back exactly the PNG
        // bytes handed to the resolver.
        assertArrayEquals(image, Base64.getDecoder().decode(Db.str(media, "data")));
        // Fills the local employee cache from the server, with null as the second argument; the
        // loop then looks for the new contact id among the cached employees.
        Utils.downloadEmployees(RuntimeEnvironment.getApplication(), null);
        settle();
        boolean downloaded = false;
        for (CachedEmployee employee : DAO.getEmployees(false)) {
            downloaded |= Db.str(dana, "contact_id").equals(employee.getContactId());
        }
        assertTrue(downloaded);

        // A fresh list built from an empty intent loads the rows again, so the employee saved
        // above shows up.
        list = start(EmployeeList.class, new Intent());
        ListView rows = list.findViewById(android.R.id.list);
        // Stays -1 if no row shows the full name; if several rows match, the last one wins.
        int row = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (texts(rows.getAdapter().getView(i, null, rows)).contains("Dana Kim")) {
                row = i;
            }
        }
        clickRow(rows, row);
        edit = start(EmployeeEdit.class, shadowOf(list).getNextStartedActivity());
        // The reopened form has to be filled from the stored record, so the phone typed at
        // creation is still there.
        assertEquals("555-0199", ((EditText) edit.findViewById(R.id.EE_telephone)).getText().toString());
        type(edit, R.id.EE_telephone, "555-0200");
        edit.findViewById(R.id.EE_save_button).performClick();
        settle();
        // The phone is read again from the backend row found earlier, after the second save.
        assertEquals("555-0200", Db.str(dana, "phone"));
    }

    @Test
    public void savingWithoutAFirstNameShowsItsMessage() {
        EmployeeList list = list();
        shadowOf(list).clickMenuItem(R.id.add_new_employee);
        EmployeeEdit edit = start(EmployeeEdit.class, shadowOf(list).getNextStartedActivity());
        type(edit, R.id.EE_last_name, "Kim");
        edit.findViewById(R.id.EE_save_button).performClick();
        settle();
        // Saving with an empty first name puts the error on that field instead of saving; getError
        // is passed through String.valueOf before the comparison.
        assertEquals("First name is required", String.valueOf(((EditText) edit.findViewById(R.id.EE_first_name)).getError()));
        assertFalse(edit.isFinishing());
    }
}
