/*
 * Opens the SQLite database "music_studio" at schema version 1 through one shared helper;
 * getDatabase returns its readable handle.
 */
package util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StudioDbHelper extends SQLiteOpenHelper{
    private static StudioDbHelper instance = null;
    private StudioDbHelper(Context context,String name,SQLiteDatabase.CursorFactory factory,int version){
        super(context,name,factory,version);
    }

    public static SQLiteDatabase getDatabase(Context context){
        if(instance == null){
            // The helper is created on the first call; later calls ignore their context and reuse
            // it.
            instance = new StudioDbHelper(context,"music_studio",null,1);
        }
        return instance.getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database is first created; each row holds a name, title, type and
        // category with an auto-incremented id.
        sqLiteDatabase.execSQL("CREATE TABLE installed" +
                "(id integer primary key autoincrement,name varchar(255) not null," +
                "title varchar(255) not null,type integer not null,category integer not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
