/*
 * Pairs an Intent with an IntentInfo holding a type and a whiteType code. It offers two operations
 * on that intent: checking whether any activity resolves it, and launching it while swallowing
 * launch exceptions. Callers can test doesActivityExists before startActivitySafely to skip
 * intents that have no target.
 */
package com.ba.keepalive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class IntentWrapper {
    protected IntentInfo intentInfo;
    protected Intent intent;

    protected IntentWrapper(Intent intent, int type ,int whiteType) {
        this.intent = intent;
        this.intentInfo = new IntentWrapper.IntentInfo(type , whiteType);
    }

    protected boolean doesActivityExists(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the set that an
        // implicit startActivity can reach.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities != null && activities.size() > 0;
    }

    protected void startActivitySafely(Activity context) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * As a non-static inner class, each IntentInfo can only be created through an enclosing
      * IntentWrapper instance.
      */
     public class IntentInfo {
        protected int type;
        int whiteType = 0;

        public IntentInfo(int type, int whiteType) {
            this.type = type;
            this.whiteType = whiteType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getWhiteType() {
            return whiteType;
        }

        public void setWhiteType(int whiteType) {
            this.whiteType = whiteType;
        }
    }
}
