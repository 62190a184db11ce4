/*
 * Stands in for Android's media store (the MediaProvider behind the "media" authority), which has
 * no provider under Robolectric. It keeps real rows in memory and the media as real files, and
 * serves what the album library (com.ralbenex.utils.album) and ImageFileUtils ask of the images
 * and video tables: inserts, queries (selection, sort order), deleting and opening an item's file.
 *
 * Under Robolectric, register it with StubMediaStore.install().
 */
package stubs.mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class StubMediaStore extends ContentProvider {

    /** Not a queryable column here: the table (images or video) a row belongs to. */
    private static final String MEDIA_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE;
    private static final long IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    private static final long VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

    /** The columns a row has. */
    static final List<String> COLUMNS = Arrays.asList(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DURATION);

    private final Map<Long, Map<String, Object>> rows = new LinkedHashMap<>();
    private long nextId = 1;

    /** Registers a new instance for the media authority; only under Robolectric. */
    public static StubMediaStore install() {
        try {
            Class<?> robolectric = Class.forName("org.robolectric.Robolectric");
            return (StubMediaStore) robolectric
                    .getMethod("setupContentProvider", Class.class, String.class)
                    .invoke(null, StubMediaStore.class, MediaStore.AUTHORITY);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("StubMediaStore is installed under Robolectric only", e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A media uri: its table's media type and row id (-1: the whole table). */
    private static final class Target {
        final long mediaType;
        final long id;

        Target(long mediaType, long id) {
            this.mediaType = mediaType;
            this.id = id;
        }
    }

    /** content://media/<volume>/images|video/media[/<id>] */
    private static Target parse(Uri uri) {
        // Only the images and video media tables are understood; the audio, files and downloads
        // uris that MediaProvider also serves throw here.
        List<String> s = uri.getPathSegments();
        if ((s.size() == 3 || s.size() == 4) && s.get(2).equals("media")) {
            long id = s.size() == 4 ? Long.parseLong(s.get(3)) : -1;
            if (s.get(1).equals("images")) {
                return new Target(IMAGE, id);
            }
            if (s.get(1).equals("video")) {
                return new Target(VIDEO, id);
            }
        }
        throw new IllegalArgumentException("Unknown URL " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = parse(uri);
        if (t.id >= 0) {
            throw new IllegalArgumentException("Insert into an item uri " + uri);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(MEDIA_TYPE, t.mediaType);
        row.put(MediaStore.MediaColumns.SIZE, 0L);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        for (String key : values.keySet()) {
            if (!COLUMNS.contains(key) || key.equals(MediaStore.MediaColumns._ID)) {
                throw new IllegalArgumentException("no such column: " + key);
            }
            row.put(key, values.get(key));
        }
        if (row.get(MediaStore.MediaColumns.DATA) == null) {
            // No path given: the type's standard directory under external storage.
            String name = (String) row.get(MediaStore.MediaColumns.DISPLAY_NAME);
            if (name == null) {
                throw new IllegalArgumentException("Insert without _data or _display_name");
            }
            File dir = Environment.getExternalStoragePublicDirectory(
                    t.mediaType == IMAGE ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
            row.put(MediaStore.MediaColumns.DATA, new File(dir, name).getPath());
        }
        placeFile(row);
        long id;
        synchronized (this) {
            id = nextId++;
            row.put(MediaStore.MediaColumns._ID, id);
            rows.put(id, row);
        }
        Uri item = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    /** Fills the columns MediaProvider derives from a row's path. */
    private static void placeFile(Map<String, Object> row) {
        File file = new File((String) row.get(MediaStore.MediaColumns.DATA));
        File parent = file.getParentFile();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        if (row.get(MediaStore.MediaColumns.MIME_TYPE) == null) {
            row.put(MediaStore.MediaColumns.MIME_TYPE,
                    URLConnection.guessContentTypeFromName(file.getName()));
        }
        row.put(MediaStore.MediaColumns.BUCKET_ID,
                (long) parent.getPath().toLowerCase(Locale.ROOT).hashCode());
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, parent.getName());
        scanFile(row);
    }

    /** Like the media scanner: a row whose file exists takes its size and time from the file. */
    private static void scanFile(Map<String, Object> row) {
        File file = new File((String) row.get(MediaStore.MediaColumns.DATA));
        if (file.isFile()) {
            row.put(MediaStore.MediaColumns.SIZE, file.length());
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Target t = parse(uri);
        Map<String, Object> row;
        synchronized (this) {
            row = rows.get(t.id);
        }
        if (row == null || !row.get(MEDIA_TYPE).equals(t.mediaType)) {
            throw new FileNotFoundException("No item at " + uri);
        }
        File file = new File((String) row.get(MediaStore.MediaColumns.DATA));
        if (mode.contains("w") && !file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
            throw new FileNotFoundException("Cannot create " + file.getParent());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Bundle queries reach here through ContentProvider's own conversion of their SQL selection
     * and sort columns.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Projections, like inserted keys and selections, are held to COLUMNS. Columns that
        // MediaProvider has, such as WIDTH, HEIGHT, ORIENTATION or RELATIVE_PATH, throw here, and
        // a null projection, which MediaProvider answers with every column, fails on this loop.
        for (String column : projection) {
            if (!COLUMNS.contains(column)) {
                throw new IllegalArgumentException("no such column: " + column);
            }
        }
        Target t = parse(uri);
        Predicate<Map<String, Object>> where = selection == null || selection.trim().isEmpty()
                ? row -> true : Where.parse(selection, selectionArgs, COLUMNS);
        List<Map<String, Object>> result = new ArrayList<>();
        synchronized (this) {
            for (Map<String, Object> row : rows.values()) {
                if (row.get(MEDIA_TYPE).equals(t.mediaType)
                        && (t.id < 0 || row.get(MediaStore.MediaColumns._ID).equals(t.id))) {
                    scanFile(row);
                    if (where.test(row)) {
                        result.add(row);
                    }
                }
            }
        }
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            result.sort(comparator(sortOrder));
        }
        // A MatrixCursor carries no notification uri, so an observer registered on the returned
        // cursor is not told of later inserts or deletes, as it would be with MediaProvider's
        // cursor.
        MatrixCursor cursor = new MatrixCursor(projection, result.size());
        for (Map<String, Object> row : result) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** "column [ASC|DESC]" over an integer column. */
    private static Comparator<Map<String, Object>> comparator(String sortOrder) {
        // SQL ORDER BY also takes text columns and several keys. Here a single column is cast to
        // Number, so a text column such as DISPLAY_NAME passes the name check but fails when two
        // rows are compared.
        String[] words = sortOrder.trim().split("\\s+");
        String column = words[0];
        if (words.length > 2 || !COLUMNS.contains(column)
                || (words.length == 2 && !words[1].matches("(?i)ASC|DESC"))) {
            throw new IllegalArgumentException("unsupported sort order: " + sortOrder);
        }
        Comparator<Map<String, Object>> order =
                Comparator.comparingLong(row -> ((Number) row.get(column)).longValue());
        return words.length == 2 && words[1].equalsIgnoreCase("DESC") ? order.reversed() : order;
    }

    /** Removes one item's row and its file, as ImageFileUtils asks after a failed write. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = parse(uri);
        // MediaProvider also deletes by selection or across a whole table; here only one item uri
        // without a selection is accepted.
        if (t.id < 0 || selection != null) {
            throw new UnsupportedOperationException("delete " + uri);
        }
        Map<String, Object> row;
        synchronized (this) {
            row = rows.get(t.id);
            if (row == null || !row.get(MEDIA_TYPE).equals(t.mediaType)) {
                return 0;
            }
            rows.remove(t.id);
        }
        new File((String) row.get(MediaStore.MediaColumns.DATA)).delete();
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    // No caller asks for these.

    @Override
    public String getType(Uri uri) {
        // MediaProvider's getType answers an item uri with its MIME type; this stub throws for
        // every uri.
        throw new UnsupportedOperationException("getType " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // MediaProvider updates rows; every update throws here.
        throw new UnsupportedOperationException("update " + uri);
    }
}
