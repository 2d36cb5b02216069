/*
 * Stores album data in a local SQLite database with two tables: one row per album in the master
 * table, keyed by an id the caller supplies, and one row per image in the album table, linked to
 * its album only through the value in master_id. GetInstance hands out one shared handler.
 * SQLiteOpenHelper calls onCreate on first open and onUpgrade when DATABASE_VERSION rises, and
 * onUpgrade drops both tables and recreates them empty. Each insert, query and delete method opens
 * the database itself, stores it in mDatabase and closes it before returning, so callers need no
 * open or close step.
 */
package Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import set_get.album;
import set_get.album_master;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Holds the handle opened by the latest call; it is reassigned on every call rather than kept
     * open between calls.
     */
    SQLiteDatabase mDatabase;

    /**
     * Created lazily by GetInstance and shared by every caller afterwards.
     */
    private static DatabaseHandler _instance = null;

    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on the next open, which discards
     * all stored rows.
     */
    private static final int DATABASE_VERSION = 5;

    private static final String DATABASE_NAME = "ajanta.db";

    private static final String ALBUM_NAME = "album_name";
    private static final String DATE = "date";
    private static final String PRINTED_BY = "printed_by";
    private static final String COVER_IMAGE = "cover_image";
    private static final String ALBUM_CODE = "album_code";
    private static final String PDF_URL = "pdf_url";

    /**
     * Column names used by both tables; extra1 to extra3 are free text columns.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_EXTRA1 = "extra1";
    private static final String KEY_EXTRA2 = "extra2";
    private static final String KEY_EXTRA3 = "extra3";

    private static final String TABLE_ALBUM_MASTER = "tbl_album_master";

    private static final String KEY_MASTER_ID = "master_id";
    private static final String IMAGE_URL = "image_url";

    private static final String TABLE_ALBUM = "tbl_album";

    /**
     * Builds the handler on the first call and returns that same object afterwards; the context
     * passed on later calls is not used.
     */
    public static DatabaseHandler GetInstance(Context context) {
        if(_instance == null) {
            _instance = new DatabaseHandler(context);
        }

        return _instance;
    }

    private DatabaseHandler ( Context context ) {
        // No cursor factory is passed, so SQLite's default cursor is used.
        super( context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        mDatabase = db;

        // The master id is a plain INTEGER PRIMARY KEY, so addAlbumMaster must supply it; this
        // column order fixes the indexes 0 to 9 that getAllAlbumMaster reads.
        String CREATE_TABLE_MASTER = "CREATE TABLE " + TABLE_ALBUM_MASTER + "("
                + KEY_ID + " INTEGER PRIMARY KEY, " + ALBUM_CODE + " TEXT , " + ALBUM_NAME
                + " TEXT , " + DATE + " TEXT , " + PRINTED_BY + " TEXT , " + COVER_IMAGE + " TEXT , "
                + PDF_URL + " TEXT , "+ KEY_EXTRA1 + " TEXT , " + KEY_EXTRA2 + " TEXT , " + KEY_EXTRA3 + " TEXT )";

        // Image ids autoincrement, and master_id has no foreign key; this column order fixes the
        // indexes 0 to 5 that getAllAlbum reads.
        String CREATE_TABLE_ALBUM = "CREATE TABLE " + TABLE_ALBUM + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_MASTER_ID + " INTEGER , "
                + IMAGE_URL + " TEXT , "+ KEY_EXTRA1 + " TEXT , " + KEY_EXTRA2 + " TEXT , " + KEY_EXTRA3 + " TEXT )";

        mDatabase.execSQL(CREATE_TABLE_MASTER);
        mDatabase.execSQL(CREATE_TABLE_ALBUM);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
        mDatabase = db;
        // Nothing is migrated: for any old and new version both tables are dropped, then rebuilt
        // empty by onCreate.
        mDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM_MASTER);
        mDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM);
        onCreate(mDatabase);
    }

    // Adding new album master
    public void addAlbumMaster(album_master albumMaster) {

        mDatabase = this.getWritableDatabase();
         
        ContentValues values = new ContentValues();
        // The id comes from the caller; if that id is already stored, SQLiteDatabase.insert
        // returns -1 instead of throwing, and the result is not checked here.
        values.put(KEY_ID, albumMaster.getId());
        values.put(ALBUM_NAME, albumMaster.getAlbum_name());
        values.put(ALBUM_CODE, albumMaster.getAlbum_code());
        values.put(DATE, albumMaster.getDate());
        values.put(PRINTED_BY, albumMaster.getPrinted_by());
        values.put(COVER_IMAGE, albumMaster.getCover_image());
        values.put(PDF_URL, albumMaster.getPdf_url());
        values.put(KEY_EXTRA1, albumMaster.getExtra_1());
        values.put(KEY_EXTRA2, albumMaster.getExtra_2());
        values.put(KEY_EXTRA3, albumMaster.getExtra_3());

        // Inserting Row
        mDatabase.insert(TABLE_ALBUM_MASTER, null, values);
        
        // Closing database connection
        mDatabase.close(); 
    }
     
    // Getting all album masters
    public ArrayList<album_master> getAllAlbumMaster() {

        ArrayList<album_master> albumMasterList = new ArrayList<album_master>();
        // Select All Query
        String selectQuery = "select * from tbl_album_master";

        mDatabase = this.getWritableDatabase();
        // select * returns the columns in table order, which is why the setters below read fixed
        // indexes.
        Cursor cursor = mDatabase.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
            // returned.
            do {
                album_master albumMaster = new album_master();
                albumMaster.setId(cursor.getInt(0));
                albumMaster.setAlbum_code(cursor.getString(1));
                albumMaster.setAlbum_name(cursor.getString(2));
                albumMaster.setDate(cursor.getString(3));
                albumMaster.setPrinted_by(cursor.getString(4));
                albumMaster.setCover_image(cursor.getString(5));
                albumMaster.setPdf_url(cursor.getString(6));
                albumMaster.setExtra_1(cursor.getString(7));
                albumMaster.setExtra_2(cursor.getString(8));
                albumMaster.setExtra_3(cursor.getString(9));

                // Adding album master to list
                albumMasterList.add(albumMaster);
            } while (cursor.moveToNext());
        }
        cursor.close();

        mDatabase.close();
        // return album master list
        return albumMasterList;
    }

    public void deleteAlbumMasterByCode(String code) {
        // The code is bound as a parameter, so it is compared as text against album_code and every
        // matching row is removed.
        String deleteSQL="DELETE FROM tbl_album_master where album_code = ?";
        mDatabase = getReadableDatabase();
        mDatabase.execSQL(deleteSQL, new Object[]{code});
        mDatabase.close();
    }

    public void addAlbum(album image) {

        mDatabase = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_MASTER_ID, image.getMaster_id());
        values.put(IMAGE_URL, image.getImage_url());
        values.put(KEY_EXTRA1, image.getExtra_1());
        values.put(KEY_EXTRA2, image.getExtra_2());
        values.put(KEY_EXTRA3, image.getExtra_3());

        // Inserting Row
        mDatabase.insert(TABLE_ALBUM, null, values);

        // Closing database connection
        mDatabase.close();
    }

    // Getting all images of one album
    public ArrayList<album> getAllAlbum(int master_id) {

        ArrayList<album> imageList = new ArrayList<album>();
        // Select the album's images
        String selectQuery = "select * from tbl_album where master_id = " + master_id;

        mDatabase = this.getWritableDatabase();
        // The int is concatenated into the SQL, so an id of 7 gives "where master_id = 7".
        Cursor cursor = mDatabase.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // If the album has no images, moveToFirst is false and the returned list is empty.
            do {
                album image = new album();
                image.setId(cursor.getInt(0));
                image.setMaster_id(cursor.getInt(1));
                image.setImage_url(cursor.getString(2));
                image.setExtra_1(cursor.getString(3));
                image.setExtra_2(cursor.getString(4));
                image.setExtra_3(cursor.getString(5));

                // Adding image to list
                imageList.add(image);
            } while (cursor.moveToNext());
        }
        cursor.close();

        mDatabase.close();

        // return image list
        return imageList;
    }

    public void deleteAlbumByCode(String code) {
        // The passed value is bound against master_id, so only the image rows whose master_id
        // equals it are removed.
        String deleteSQL="DELETE FROM tbl_album where master_id = ?";
        mDatabase = getReadableDatabase();
        mDatabase.execSQL(deleteSQL, new Object[]{code});
        mDatabase.close();
    }
}
