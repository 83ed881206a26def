package com.dordavex.app.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import androidx.core.content.FileProvider;

import com.dordavex.app.controller.AppController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

public class Util {

    /**
     * An id for this device built from its build properties, the same on every call, without
     * needing any permission.
     */
    public static String getUniquePsuedoID() {
        String device = Build.BOARD + "/" + Build.BRAND + "/" + Build.DEVICE + "/" + Build.MANUFACTURER
                + "/" + Build.MODEL + "/" + Build.PRODUCT + "/" + Build.HARDWARE;
        return UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * HTML text as styled text; null gives empty text.
     */
    public static Spanned fromHTML(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * The file of that name in the app's PDF folder, which is created if missing. The file itself
     * is not created, so callers can test whether it exists.
     */
    public static File createNewPDFFile(String name) {
        File folder = new File(AppController.getInstance().getExternalFilesDir(null), "PDF");
        folder.mkdirs();
        return new File(folder, name);
    }

    /**
     * A safe file name for a PDF: characters a file name cannot hold become '_', and ".pdf" is
     * added when missing.
     */
    public static String getFilename(String name) {
        String filename = name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        if (!filename.toLowerCase().endsWith(".pdf")) {
            filename = filename + ".pdf";
        }
        return filename;
    }

    /**
     * True when the view can still scroll towards its top.
     */
    public static boolean canScrollUp(View view) {
        return view.canScrollVertically(-1);
    }

    /**
     * A content uri for the file through the app's FileProvider.
     */
    public static Uri getURI(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /**
     * Lets every app that can handle the intent read the uri.
     */
    public static void grantPermissionToAllPackage(Context context, Intent intent, Uri uri) {
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfos) {
            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }
}
