/*
 * Starts the app through Settle.startApp and prints its first screen: the action bar title, then
 * the texts and list rows of the content frame, the sliding menu frame and each dialog still
 * showing. It asserts nothing and only prints.
 */
package com.solnevo.cliplol2;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android's launcher does and prints its first screen:
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Settle.startApp();

        System.out.println("== " + activity.getSupportActionBar().getTitle() + " ==");
        print("content", activity.findViewById(R.id.content_frame));
        print("sliding menu", activity.findViewById(R.id.menu_frame));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown-dialogs list can hold dialogs that were already dismissed, so only open
            // ones are printed.
            if (dialog.isShowing()) {
                print("dialog", dialog.getWindow().getDecorView());
            }
        }
    }

    private static void print(String name, View frame) {
        System.out.println("-- " + name + " --");
        for (String text : Settle.texts(frame)) {
            System.out.println("  " + text);
        }
        for (ListView list : lists(frame)) {
            for (String row : Settle.rows(list)) {
                System.out.println("  * " + row);
            }
        }
    }

    private static List<ListView> lists(View view) {
        List<ListView> lists = new ArrayList<>();
        // A ListView is collected without searching its children; its rows are printed through
        // Settle.rows instead.
        if (view instanceof ListView) {
            lists.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth-first, so lists come out in layout order.
                lists.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return lists;
    }
}
