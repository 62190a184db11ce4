/*
 * Stands in for Android's media store (the MediaProvider behind the "media" authority), which has
 * no provider under Robolectric. It keeps real rows in memory and the media as real files under
 * the external storage directory, and serves the queries, inserts, updates, deletes and file
 * opening that the album library (com.ralbenex.utils.album) and ImageFileUtils make.
 *
 * Under Robolectric, register it with StubMediaStore.install() (or
 * Robolectric.setupContentProvider(StubMediaStore.class, MediaStore.AUTHORITY)).
 */
package stubs.mediastore;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubMediaStore extends ContentProvider {

    /** Every column a row has, in the order a query without projection returns them. */
    static final List<String> COLUMNS = Arrays.asList(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.RELATIVE_PATH,
            MediaStore.MediaColumns.VOLUME_NAME,
            MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.ORIENTATION,
            MediaStore.MediaColumns.IS_PENDING);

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

    /** A parsed media uri: the media type of its table (-1: the files table, all types) and row id. */
    private static final class Target {
        final int mediaType;
        final long id;
        final String volume;

        Target(int mediaType, long id, String volume) {
            this.mediaType = mediaType;
            this.id = id;
            this.volume = volume;
        }
    }

    private static Target parse(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (s.size() >= 2) {
            String table = s.get(1);
            if (table.equals("file") && s.size() <= 3) {
                return new Target(-1, s.size() == 3 ? Long.parseLong(s.get(2)) : -1, s.get(0));
            }
            int type = table.equals("images") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    : table.equals("video") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    : table.equals("audio") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO : 0;
            if (type != 0 && s.size() >= 3 && s.get(2).equals("media") && s.size() <= 4) {
                return new Target(type, s.size() == 4 ? Long.parseLong(s.get(3)) : -1, s.get(0));
            }
        }
        throw new IllegalArgumentException("Unknown URL " + uri);
    }

    @Override
    public String getType(Uri uri) {
        Target t = parse(uri);
        if (t.id >= 0) {
            synchronized (this) {
                Map<String, Object> row = rows.get(t.id);
                return row == null ? null : (String) row.get(MediaStore.MediaColumns.MIME_TYPE);
            }
        }
        return t.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ? "vnd.android.cursor.dir/image"
                : t.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? "vnd.android.cursor.dir/video"
                : "vnd.android.cursor.dir/file";
    }

    // ---- insert / update / delete ----

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = parse(uri);
        if (t.id >= 0) {
            throw new IllegalArgumentException("Insert into an item uri " + uri);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        for (String column : COLUMNS) {
            row.put(column, null);
        }
        long id;
        synchronized (this) {
            id = nextId++;
        }
        long now = System.currentTimeMillis() / 1000;
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE,
                (long) (t.mediaType >= 0 ? t.mediaType : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE));
        row.put(MediaStore.MediaColumns.DATE_ADDED, now);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, now);
        row.put(MediaStore.MediaColumns.SIZE, 0L);
        row.put(MediaStore.MediaColumns.IS_PENDING, 0L);
        row.put(MediaStore.MediaColumns.VOLUME_NAME, t.volume);
        if (values != null) {
            putValues(row, values);
        }
        if (row.get(MediaStore.MediaColumns.DATA) == null) {
            row.put(MediaStore.MediaColumns.DATA, newFilePath(row, t.mediaType));
        }
        placeFile(row);
        synchronized (this) {
            rows.put(id, row);
        }
        Uri item = ContentUris.withAppendedId(uri, id);
        notifyChange(item);
        return item;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<Map<String, Object>> matched = select(parse(uri), selection, selectionArgs);
        synchronized (this) {
            for (Map<String, Object> row : matched) {
                putValues(row, values);
                if (values.containsKey(MediaStore.MediaColumns.DATA)) {
                    placeFile(row);
                }
            }
        }
        if (!matched.isEmpty()) {
            notifyChange(uri);
        }
        return matched.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<Map<String, Object>> matched = select(parse(uri), selection, selectionArgs);
        synchronized (this) {
            for (Map<String, Object> row : matched) {
                rows.remove(row.get(MediaStore.MediaColumns._ID));
                new File((String) row.get(MediaStore.MediaColumns.DATA)).delete();
            }
        }
        if (!matched.isEmpty()) {
            notifyChange(uri);
        }
        return matched.size();
    }

    private void putValues(Map<String, Object> row, ContentValues values) {
        for (String key : values.keySet()) {
            if (!COLUMNS.contains(key) || key.equals(MediaStore.MediaColumns._ID)) {
                throw new IllegalArgumentException("no such column: " + key);
            }
            row.put(key, normalize(values.get(key)));
        }
    }

    private static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        return value;
    }

    /**
     * Where a row inserted without a path keeps its file: RELATIVE_PATH (or the type's standard
     * directory) under external storage, the display name made unique as MediaProvider does.
     */
    private String newFilePath(Map<String, Object> row, int mediaType) {
        String relative = (String) row.get(MediaStore.MediaColumns.RELATIVE_PATH);
        if (relative == null) {
            relative = (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ? Environment.DIRECTORY_PICTURES
                    : mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? Environment.DIRECTORY_MOVIES
                    : Environment.DIRECTORY_DOWNLOADS) + "/";
        }
        String name = (String) row.get(MediaStore.MediaColumns.DISPLAY_NAME);
        if (name == null) {
            name = String.valueOf(System.currentTimeMillis());
        }
        File dir = new File(Environment.getExternalStorageDirectory(), relative);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File file = new File(dir, name);
        synchronized (this) {
            for (int n = 1; file.exists() || pathTaken(file.getPath()); n++) {
                file = new File(dir, base + " (" + n + ")" + ext);
            }
        }
        return file.getPath();
    }

    private boolean pathTaken(String path) {
        for (Map<String, Object> row : rows.values()) {
            if (path.equals(row.get(MediaStore.MediaColumns.DATA))) {
                return true;
            }
        }
        return false;
    }

    /** Fills the columns MediaProvider derives from a row's path. */
    private static void placeFile(Map<String, Object> row) {
        File file = new File((String) row.get(MediaStore.MediaColumns.DATA));
        File parent = file.getParentFile();
        String name = file.getName();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        int dot = name.lastIndexOf('.');
        row.put(MediaStore.MediaColumns.TITLE, dot > 0 ? name.substring(0, dot) : name);
        if (row.get(MediaStore.MediaColumns.MIME_TYPE) == null) {
            row.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(name));
        }
        if (parent != null) {
            row.put(MediaStore.MediaColumns.BUCKET_ID,
                    (long) parent.getPath().toLowerCase(Locale.ROOT).hashCode());
            row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, parent.getName());
            String root = Environment.getExternalStorageDirectory().getPath() + "/";
            String dir = parent.getPath() + "/";
            row.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    dir.startsWith(root) ? dir.substring(root.length()) : null);
        }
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

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    // ---- files ----

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Target t = parse(uri);
        Map<String, Object> row;
        synchronized (this) {
            row = t.id >= 0 ? rows.get(t.id) : null;
        }
        if (row == null || (t.mediaType >= 0
                && ((Long) row.get(MediaStore.Files.FileColumns.MEDIA_TYPE)) != t.mediaType)) {
            throw new FileNotFoundException("No item at " + uri);
        }
        File file = new File((String) row.get(MediaStore.MediaColumns.DATA));
        if (mode.contains("w")) {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new FileNotFoundException("Cannot create " + parent);
            }
            if (mode.contains("t") || mode.equals("w")) {
                try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    out.setLength(0);
                } catch (IOException e) {
                    throw new FileNotFoundException(e.getMessage());
                }
            }
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    // ---- queries ----

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String limit = null;
        if (sortOrder != null) {
            int at = indexOfWord(sortOrder, "LIMIT");
            if (at >= 0) {
                limit = sortOrder.substring(at + 5).trim();
                sortOrder = sortOrder.substring(0, at).trim();
            }
        }
        return query(uri, projection, selection, selectionArgs, sortOrder, limit, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        if (args == null) {
            args = Bundle.EMPTY;
        }
        List<String> honored = new ArrayList<>();
        String selection = args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION);
        String[] selectionArgs = args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS);
        if (selection != null) {
            honored.add(ContentResolver.QUERY_ARG_SQL_SELECTION);
        }
        if (selectionArgs != null) {
            honored.add(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS);
        }
        String sort = args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        if (sort != null) {
            honored.add(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        } else if (args.containsKey(ContentResolver.QUERY_ARG_SORT_COLUMNS)) {
            String[] columns = args.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS);
            boolean desc = args.getInt(ContentResolver.QUERY_ARG_SORT_DIRECTION,
                    ContentResolver.QUERY_SORT_DIRECTION_ASCENDING)
                    == ContentResolver.QUERY_SORT_DIRECTION_DESCENDING;
            StringBuilder order = new StringBuilder();
            for (String column : columns == null ? new String[0] : columns) {
                order.append(order.length() > 0 ? ", " : "").append(column).append(desc ? " DESC" : " ASC");
            }
            sort = order.length() > 0 ? order.toString() : null;
            honored.add(ContentResolver.QUERY_ARG_SORT_COLUMNS);
            if (args.containsKey(ContentResolver.QUERY_ARG_SORT_DIRECTION)) {
                honored.add(ContentResolver.QUERY_ARG_SORT_DIRECTION);
            }
        }
        String limit = args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
        if (limit != null) {
            honored.add(ContentResolver.QUERY_ARG_SQL_LIMIT);
        } else if (args.containsKey(ContentResolver.QUERY_ARG_LIMIT)
                || args.containsKey(ContentResolver.QUERY_ARG_OFFSET)) {
            limit = args.getInt(ContentResolver.QUERY_ARG_LIMIT, -1) + " OFFSET "
                    + args.getInt(ContentResolver.QUERY_ARG_OFFSET, 0);
            if (args.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
                honored.add(ContentResolver.QUERY_ARG_LIMIT);
            }
            if (args.containsKey(ContentResolver.QUERY_ARG_OFFSET)) {
                honored.add(ContentResolver.QUERY_ARG_OFFSET);
            }
        }
        return query(uri, projection, selection, selectionArgs, sort, limit,
                honored.toArray(new String[0]));
    }

    private Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                         String sortOrder, String limit, String[] honoredArgs) {
        String[] columns = projection == null ? COLUMNS.toArray(new String[0]) : projection;
        for (String column : columns) {
            if (!COLUMNS.contains(column)) {
                throw new IllegalArgumentException("no such column: " + column);
            }
        }
        List<Map<String, Object>> result = select(parse(uri), selection, selectionArgs);
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            result.sort(comparator(sortOrder));
        }
        if (limit != null) {
            result = applyLimit(result, limit);
        }
        MatrixCursor cursor = new MatrixCursor(columns, result.size());
        for (Map<String, Object> row : result) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        if (honoredArgs != null) {
            Bundle extras = new Bundle();
            extras.putStringArray(ContentResolver.EXTRA_HONORED_ARGS, honoredArgs);
            cursor.setExtras(extras);
        }
        if (getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /** The rows of target's table (or its one row) that the selection keeps, scanned first. */
    private synchronized List<Map<String, Object>> select(Target target, String selection,
                                                           String[] selectionArgs) {
        Where.Expr where = selection == null || selection.trim().isEmpty()
                ? null : new Where(selection, COLUMNS).parse();
        List<Map<String, Object>> matched = new ArrayList<>();
        for (Map<String, Object> row : rows.values()) {
            if (target.id >= 0 && !row.get(MediaStore.MediaColumns._ID).equals(target.id)) {
                continue;
            }
            if (target.mediaType >= 0
                    && ((Long) row.get(MediaStore.Files.FileColumns.MEDIA_TYPE)) != target.mediaType) {
                continue;
            }
            scanFile(row);
            if (where == null || Where.isTrue(where.eval(row, selectionArgs))) {
                matched.add(row);
            }
        }
        return matched;
    }

    /** "a DESC, b" ordering; nulls first ascending as in SQLite. */
    private static Comparator<Map<String, Object>> comparator(String sortOrder) {
        Comparator<Map<String, Object>> result = null;
        for (String term : sortOrder.split(",")) {
            String[] words = term.trim().split("\\s+");
            String column = words[0];
            if (!COLUMNS.contains(column)) {
                throw new IllegalArgumentException("no such column: " + column);
            }
            boolean desc = words.length > 1 && words[words.length - 1].equalsIgnoreCase("DESC");
            Comparator<Map<String, Object>> one = (a, b) -> Where.compare(a.get(column), b.get(column), true);
            if (desc) {
                one = one.reversed();
            }
            result = result == null ? one : result.thenComparing(one);
        }
        return result;
    }

    /** "n", "n OFFSET m" or "m, n"; a negative n means no limit. */
    private static List<Map<String, Object>> applyLimit(List<Map<String, Object>> rows, String limit) {
        String clause = limit.trim();
        long count;
        long offset = 0;
        int at = indexOfWord(clause, "OFFSET");
        if (at >= 0) {
            count = Long.parseLong(clause.substring(0, at).trim());
            offset = Long.parseLong(clause.substring(at + 6).trim());
        } else if (clause.contains(",")) {
            String[] parts = clause.split(",");
            offset = Long.parseLong(parts[0].trim());
            count = Long.parseLong(parts[1].trim());
        } else {
            count = Long.parseLong(clause);
        }
        int from = (int) Math.min(Math.max(offset, 0), rows.size());
        int to = count < 0 ? rows.size() : (int) Math.min(from + count, rows.size());
        return new ArrayList<>(rows.subList(from, to));
    }

    private static int indexOfWord(String text, String word) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("\\b" + word + "\\b", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(text);
        return m.find() ? m.start() : -1;
    }
}
