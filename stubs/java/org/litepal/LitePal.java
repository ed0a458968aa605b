// Stand-in for LitePal (org.litepal, an ORM over SQLite; not on Maven Central). Only the member the
// app calls. The app's tables live in its own SQLiteOpenHelper (business.db.AppDbHelper), which
// reaches the database through the application context, so nothing is kept here.
package org.litepal;

import android.content.Context;

public class LitePal {

    public static void initialize(Context context) {
    }
}
