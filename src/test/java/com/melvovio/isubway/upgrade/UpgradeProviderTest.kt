/*
 * Checks that the status provider accepts a row from the app's own package and refuses inserts,
 * updates and deletes from another package. The caller is set up by mapping a uid to a package
 * name in the shadow package manager and making that uid the Binder caller, so the provider sees
 * the caller a cross-process call would show. statuses reads the status column of every row, so
 * the final check shows the refused calls left the table unchanged.
 */
package com.melvovio.isubway.upgrade

import android.content.ContentValues
import android.net.Uri
import android.os.Process
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder

@RunWith(RobolectricTestRunner::class)
class UpgradeProviderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val uri = Uri.parse("content://com.melvovio.isubway.database/status")

    private fun row(status: Int) = ContentValues().apply {
        put("package_name", context.packageName)
        put("status", status)
    }

    private fun statuses(provider: UpgradeProvider): List<Int> {
        // A null cursor throws here through !!, failing the test.
        val cursor = provider.query(uri, arrayOf("status"), null, null, null)!!
        val out = ArrayList<Int>()
        while (cursor.moveToNext()) out.add(cursor.getInt(0))
        cursor.close()
        return out
    }

    @Test
    fun anotherPackageCanNeitherWriteNorChangeNorDelete() {
        val provider = Robolectric.setupContentProvider(UpgradeProvider::class.java)
        val ownUid = Process.myUid()
        shadowOf(context.packageManager).setNameForUid(ownUid, context.packageName)
        ShadowBinder.setCallingUid(ownUid)
        provider.insert(uri, row(1))
        assertEquals(listOf(1), statuses(provider))

        // ownUid + 1 only has to differ from the app's uid; naming it gives the provider a known
        // foreign package to refuse.
        val otherUid = ownUid + 1
        shadowOf(context.packageManager).setNameForUid(otherUid, "org.example.other")
        ShadowBinder.setCallingUid(otherUid)
        assertThrows(SecurityException::class.java) { provider.insert(uri, row(2)) }
        assertThrows(SecurityException::class.java) { provider.update(uri, row(0), null, null) }
        assertThrows(SecurityException::class.java) { provider.delete(uri, null, null) }
        assertEquals(listOf(1), statuses(provider))
    }
}
