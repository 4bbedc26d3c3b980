package com.sdk.inner.download.install;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 以content://&lt;包名&gt;.fileprovider/&lt;name&gt;/&lt;相对路径&gt;只读提供文件给别的应用（安装器）。
 * 可提供的目录列在xml/provider_paths：&lt;external-path name="…" path="…"/&gt;（外部存储下的目录）。
 */
public class FileProvider extends ContentProvider {

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static Uri getUriForFile(Context context, File file) {
        try {
            String path = file.getCanonicalPath();
            // Roots are tried in the xml's order, since the map is a LinkedHashMap, and the first
            // match wins.
            for (Map.Entry<String, File> root : getRoots(context).entrySet()) {
                String rootPath = root.getValue().getCanonicalPath();
                // The added "/" stops root ".../download" from matching ".../downloads/x", and it
                // also excludes the root directory itself.
                if (path.startsWith(rootPath + "/")) {
                    // Uri.encode with "/" allowed escapes every other unsafe character but keeps
                    // the separators; appendEncodedPath then adds the result unchanged.
                    return new Uri.Builder().scheme("content").authority(getAuthority(context))
                            .appendPath(root.getKey()).appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/")).build();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        throw new IllegalArgumentException("不在provider_paths所列目录下：" + file);
    }

    private static Map<String, File> getRoots(Context context) {
        Map<String, File> roots = new LinkedHashMap<String, File>();
        // The resource is looked up by name at run time. If none exists, the id is 0, getXml
        // throws, and the error becomes the IllegalStateException below.
        int id = context.getResources().getIdentifier("provider_paths", "xml", context.getPackageName());
        try {
            XmlResourceParser parser = context.getResources().getXml(id);
            try {
                for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String name = parser.getAttributeValue(null, "name");
                    String path = parser.getAttributeValue(null, "path");
                    // Only external-path tags create roots; other tags are skipped. A repeated
                    // name replaces the earlier root.
                    if ("external-path".equals(parser.getName())) {
                        roots.put(name, new File(Environment.getExternalStorageDirectory(), path));
                    }
                }
            } finally {
                parser.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("xml/provider_paths", e);
        }
        return roots;
    }

    private File getFile(Uri uri) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // The first path segment names the root. An empty path or an unknown name gives
        // FileNotFoundException.
        File root = segments.isEmpty() ? null : getRoots(getContext()).get(segments.get(0));
        if (root == null) {
            throw new FileNotFoundException(uri.toString());
        }
        try {
            // The "+ 2" skips the leading slash and the one after the root name, so
            // "/dl/sub/x.apk" leaves "sub/x.apk". Canonicalizing resolves ".." and symbolic links
            // before the check below.
            File file = new File(root, uri.getPath().substring(segments.get(0).length() + 2)).getCanonicalFile();
            // Rejects paths that resolve outside the root, such as "/dl/../x".
            if (!file.getPath().startsWith(root.getCanonicalPath() + "/")) {
                throw new FileNotFoundException(uri.toString());
            }
            return file;
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public boolean onCreate() {
        // There is nothing to prepare, because the roots are read on each call.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is ignored; the file is always opened read-only.
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // The type comes from the extension alone; the file is never opened.
        return uri.getPath().endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            File file = getFile(uri);
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            // Returns the display name and size only; projection, selection and sort order are
            // ignored.
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        } catch (FileNotFoundException e) {
            // An unknown or rejected URI gives null rather than an exception.
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("只读");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("只读");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("只读");
    }
}
