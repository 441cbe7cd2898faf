/*
 * Shows a fragment in the activity's container view and adds that swap to the back stack.
 */
package com.galvimex.andpsghand.view.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galvimex.andpsghand.abstracts.NetcoDataActivity;

public class FragmentUtils {

     /**
      * Push a fragment on the stack
      */
     public static void pushFragment(NetcoDataActivity activity, Fragment fragment, int layout_activity) {
	  FragmentManager fragmentManager = activity.getSupportFragmentManager();
	  FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	  // replace removes any fragments already in the container before adding this one.
	  fragmentTransaction.replace(layout_activity, fragment);
	  // The Back button then reverses this replacement.
	  fragmentTransaction.addToBackStack(null);
	  // commit is scheduled, not run at once, and it throws if the activity has already saved its
	  // state.
	  fragmentTransaction.commit();
     }
}
