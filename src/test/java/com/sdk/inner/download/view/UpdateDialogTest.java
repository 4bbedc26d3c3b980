/*
 * Tests the update the server offers after init. With setting 1, the install button downloads the
 * file, the test compares its bytes with SdkServer.apk(), and it checks the installer intent and
 * the content that intent points to. With setting 2, the cancel button is hidden and the back key
 * leaves the same dialog showing.
 */
package com.sdk.inner.download.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.belnotec.yegameSdk.SdkChannelCase;
import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.SdkServer;
import com.sdk.inner.download.dbcontrol.FileHelper;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The app update the server offers after init: the dialog, the download, the installer. */
public class UpdateDialogTest extends SdkChannelCase {

    @Test
    public void offeredUpdateDownloadsIntoItsFileAndOpensTheInstaller() throws Exception {
        SdkServer.setForceUpdate(1);
        startGame();
        assertTrue(Host.idleUntil(() -> dialog() != null));
        assertEquals("发现新版本|游戏有新版本，请下载并安装。|以后再说|开始下载", shownText());
        click("install");
        assertTrue(Host.idleUntil(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null));

        // The download lands under FileHelper's default directory with this exact file name.
        File apk = new File(FileHelper.getFileDefaultPath(), "(1)k57_update.apk");
        assertArrayEquals(SdkServer.apk(), Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read-URI flag lets the installer open the content URI that the intent carries.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = game.getContentResolver().openInputStream(install.getData())) { // what the installer reads
            assertArrayEquals(SdkServer.apk(), in.readAllBytes());
        }
        // Once the download is done, the last button reads "开始安装".
        assertEquals("开始安装", shownText().substring(shownText().lastIndexOf('|') + 1));
    }

    @Test
    public void forcedUpdateOffersNoCancel() {
        SdkServer.setForceUpdate(2);
        startGame();
        assertTrue(Host.idleUntil(() -> dialog() != null));
        Dialog update = dialog();
        // A forced update hides cancel, and back does not dismiss the dialog either.
        assertEquals(View.GONE, view("cancel").getVisibility());
        update.onBackPressed();
        assertSame(update, dialog());
    }
}
