// Stand-in for Firebase's FirebaseApp: the push service is not rebuilt, so initialising does nothing.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    public static void initializeApp(Context context) {
    }
}
