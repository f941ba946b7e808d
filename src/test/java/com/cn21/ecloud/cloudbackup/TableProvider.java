/*
 * Backs a ContentProvider with an in-memory SQLite database whose schema grows on demand. table()
 * creates a table the first time a URI names it, with _id plus any default columns. addColumns
 * adds missing columns before inserts, updates and queries with a projection. id() and where()
 * turn a trailing row id in the URI into an _id condition joined to the caller's selection, and
 * register() builds the provider through Robolectric and parses the table.column defaults.
 */
package com.cn21.ecloud.cloudbackup;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A small stand-in for a system provider (contacts, SMS, call log, calendar) in tests: each first
 * path segment of a URI is a table of an in-memory SQLite database ("" is the authority's own
 * name), and a column is added (typed by the value) when a row first carries it. Columns listed in
 * defaults exist from the start with those values.
 */
public class TableProvider extends ContentProvider {

    /**
     * Created in onCreate, which Robolectric runs inside register before the authority and
     * defaults are set; tables are created lazily, so those late settings still apply.
     */
    private SQLiteDatabase db;
    private String authority;
    /**
     * Keyed by table, then by column; read only when a table is first created.
     */
    private final Map<String, Map<String, Object>> defaults = new HashMap<>();
    /**
     * Names of tables already created, so each CREATE TABLE runs once.
     */
    private final Set<String> tables = new HashSet<>();

    /** Registers a provider for authority; defaults maps "table.column" to its default value. */
    public static TableProvider register(String authority, Object... defaults) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        TableProvider p = Robolectric.buildContentProvider(TableProvider.class).create(info).get();
        p.authority = authority;
        // The arguments alternate name and value: ("calls.type", 1) puts type=1 under table calls.
        // An odd count throws ArrayIndexOutOfBoundsException when the last value is read.
        for (int i = 0; i < defaults.length; i += 2) {
            String[] tc = ((String) defaults[i]).split("\\.");
            p.defaults.computeIfAbsent(tc[0], k -> new HashMap<>()).put(tc[1], defaults[i + 1]);
        }
        return p;
    }

    @Override
    public boolean onCreate() {
        // A null path gives a private in-memory database that lives as long as this provider.
        db = SQLiteDatabase.create(null);
        return true;
    }

    private String table(Uri uri) {
        String t = uri.getPathSegments().isEmpty() ? authority.replace('.', '_') : uri.getPathSegments().get(0);
        if (tables.add(t)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            Map<String, Object> d = defaults.get(t);
            if (d != null) {
                for (Map.Entry<String, Object> e : d.entrySet()) {
                    // Default columns are declared INTEGER, with the value written straight into
                    // the SQL.
                    sql.append(", ").append(e.getKey()).append(" INTEGER DEFAULT ").append(e.getValue());
                }
            }
            db.execSQL(sql.append(")").toString());
        }
        return t;
    }

    private void addColumns(String table, ContentValues values) {
        Set<String> have = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) have.add(c.getString(c.getColumnIndexOrThrow("name")));
        }
        for (String k : values.keySet()) {
            if (have.contains(k)) continue;
            Object v = values.get(k);
            // Numbers and booleans become INTEGER and strings TEXT; anything else, including null,
            // becomes a column with no declared type.
            String type = v instanceof Number || v instanceof Boolean ? " INTEGER" : v instanceof String ? " TEXT" : "";
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + k + type);
        }
    }

    /** The row id in a URI like content://a/table/7, else -1. */
    private static long id(Uri uri) {
        try {
            return uri.getPathSegments().size() > 1 ? ContentUris.parseId(uri) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String where(Uri uri, String selection) {
        long id = id(uri);
        if (id < 0) return selection;
        // The id narrows the caller's selection: id 7 with selection "type=1" gives "_id=7 AND
        // (type=1)", and with no selection just "_id=7".
        return "_id=" + id + (selection == null ? "" : " AND (" + selection + ")");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String t = table(uri);
        if (projection != null) {
            ContentValues cols = new ContentValues();
            // Only plain word names become columns, so an expression such as count(*) goes to
            // SQLite unchanged; each name is added with a null value, which makes it an untyped
            // column.
            for (String p : projection) if (p.matches("\\w+")) cols.putNull(p);
            addColumns(t, cols);
        }
        return db.query(t, projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String t = table(uri);
        addColumns(t, values);
        // With no values, the nullColumnHack "_id" lets SQLite insert a row of defaults, since an
        // INSERT needs at least one column.
        long id = db.insert(t, values.size() == 0 ? "_id" : null, values);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String t = table(uri);
        addColumns(t, values);
        return db.update(t, values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
