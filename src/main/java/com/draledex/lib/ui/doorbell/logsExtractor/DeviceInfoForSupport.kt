/*
 * Captures app and device facts once, at construction, and renders them as labelled text blocks
 * for support messages. During construction it reads the version name and code from the package
 * manager, OS and hardware fields from Build, an OS display name for the running API level, and
 * the default display size. Every value is kept in a read-only property. getInfoFormattedLog and
 * getInfoFormattedEmail print the same fields in the same order and differ only in label padding.
 * The caller's separator ends each line and frames the sections.
 */
package com.draledex.lib.ui.doorbell.logsExtractor

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.view.Display
import android.view.WindowManager

import androidx.core.content.pm.PackageInfoCompat
import java.lang.reflect.Modifier

class DeviceInfoForSupport(context: Context) {
    // APP Values
    val appName: String = "comptalia"
    /**
     * Both version lookups run while the object is constructed, so the context passed in must
     * already give access to its package manager.
     */
    val appVersion: String = getCurrentAppVersionName(context)
    val appCodeVersion: Long = getCurrentAppVersionCode(context)
    /**
     * This is a fixed string, not read from the build configuration; appName above is a constant
     * in the same way.
     */
    val buildType: String = "release"

    // DEVICE DATA
    val osVersion: String = Build.VERSION.RELEASE
    val apiLevel: Int = Build.VERSION.SDK_INT


    val osName: String = getOSName()
    val device: String = Build.DEVICE
    val model: String = Build.MODEL
    /**
     * The resolution is measured only once, so a later rotation or window change does not update
     * it.
     */
    val resolution: String = getResolution(context)
    val product: String = Build.PRODUCT

    val brand: String = Build.BRAND
    val manufacturer: String = Build.MANUFACTURER
    val cpu_abi: String = Build.CPU_ABI
    val cpu_abi2: String = Build.CPU_ABI2

    @Suppress("DEPRECATION")
    val hardware: String = Build.HARDWARE



    /**
     * Up to API 29 the name comes from osNames at index level minus one, e.g. 28 gives "PIE" and
     * 29 gives "Android 10". From 30 on, the name of the VERSION_CODES constant equal to SDK_INT is used.
     */
    private fun getOSName(): String {
        // Uses reflection to read the public static int constants of VERSION_CODES and takes the
        // first one whose value equals the running level. For example, on level 30 the constant R
        // has value 30, so codeName is "R". It is computed on every level but returned only from
        // level 30 on.
        val fields = Build.VERSION_CODES::class.java.fields
        val codeName = fields.first { Modifier.isStatic(it.modifiers) && it.getInt(null) == Build.VERSION.SDK_INT }.name
        // Display names indexed by API level - 1
        val osNames = listOf<String>(
            "ANDROID BASE",
            "ANDROID BASE 1.1",
            "CUPCAKE",
            "DONUT",
            "ECLAIR",
            "ECLAIR_0_1",
            "ECLAIR_MR1",
            "FROYO",
            "GINGERBREAD",
            "GINGERBREAD_MR1",
            "HONEYCOMB",
            "HONEYCOMB_MR1",
            "HONEYCOMB_MR2",
            "ICE_CREAM_SANDWICH",
            "ICE_CREAM_SANDWICH_MR1",
            "JELLY_BEAN",
            "JELLY_BEAN_MR1",
            "JELLY_BEAN_MR2",
            "KITKAT",
            "KITKAT_WATCH",
            "LOLLIPOP",
            "LOLLIPOP_MR1",
            "MARSHMALLOW",
            "NOUGAT",
            "NOUGAT_MR1",
            "OREO",
            "OREO_MR1",
            "PIE",
            "Android 10")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return codeName
        }

        return osNames[Build.VERSION.SDK_INT - 1]
    }


    private fun getResolution(context: Context) : String {
        val wm: WindowManager? = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        val display: Display? = wm?.defaultDisplay

        // Point starts at 0,0, so when no display is available the result is "0x0".
        val point = Point()
        if (display != null) {
            // getSize fills the point in pixels for the current rotation, so portrait and
            // landscape give swapped values, for example 1080x1920 versus 1920x1080.
            display.getSize(point)
        }

        return "${point.x}x${point.y}"
    }


    private fun getCurrentAppVersionName(context: Context): String {
        val packageManager = context.packageManager
        // If the package is not found, the stack trace is printed and "1.0.0" is returned, so this
        // exception does not abort construction.
        return try {
            packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            "1.0.0"
        }
    }


    private fun getCurrentAppVersionCode(context: Context): Long {
        val packageManager = context.packageManager
        return try {
            // PackageInfoCompat returns the long version code on newer API levels and the int
            // versionCode on older ones, always as a Long.
            PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(context.packageName, 0))
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // A value of 0 in the formatted output means the version lookup failed.
            0L
        }
    }



    /**
     * The separator follows every value and also appears alone before the app and OS blocks and at
     * the end. With "\n", for example, the text starts with a blank line, one empty line sits
     * between the app and OS blocks, and the device lines follow the OS lines with no gap.
     */
    fun getInfoFormattedLog(separator: String): String {
        val resultLog = StringBuilder()

        // App Infos
        resultLog.append(separator)
        // Labels are padded to one width so the values line up when shown in a monospaced font.
        resultLog.append("App Name         : $appName$separator")
        resultLog.append("App Build type   : $buildType$separator")
        resultLog.append("App version      : $appVersion$separator")
        resultLog.append("App Code Version : $appCodeVersion$separator")


        // OS INFO
        resultLog.append(separator)
        resultLog.append("OS version       : $osVersion$separator")
        resultLog.append("API level        : $apiLevel$separator")
        resultLog.append("OS Name          : $osName$separator")


        // DEVICE INFO
        resultLog.append("DEVICE           : $device$separator")
        resultLog.append("MODEL            : $model$separator")
        resultLog.append("PRODUCT          : $product$separator")
        resultLog.append("BRAND            : $brand$separator")

        resultLog.append("MANUFACT         : $manufacturer$separator")
        resultLog.append("CPU_ABI          : $cpu_abi$separator")
        resultLog.append("CPU_ABI2         : $cpu_abi2$separator")
        resultLog.append("HARDWARE         : $hardware$separator")

        resultLog.append("RESOLUTION       : $resolution$separator")
        resultLog.append(separator)


        return resultLog.toString()
    }




    /**
     * This has the same fields and order as getInfoFormattedLog, and only the label spacing
     * differs. A field added to one method has to be added to the other for the two reports to
     * match.
     */
    fun getInfoFormattedEmail(separator: String): String {
        val resultLog = StringBuilder()

        // App Infos
        resultLog.append(separator)
        resultLog.append("App Name        : $appName$separator")
        resultLog.append("App Build type : $buildType$separator")
        resultLog.append("App version     : $appVersion$separator")
        resultLog.append("App Code Version : $appCodeVersion$separator")


        // OS INFO
        resultLog.append(separator)
        resultLog.append("OS version      : $osVersion$separator")
        resultLog.append("API level          : $apiLevel$separator")
        resultLog.append("OS Name        : $osName$separator")


        // DEVICE INFO
        resultLog.append("DEVICE            : $device$separator")
        resultLog.append("MODEL            : $model$separator")
        resultLog.append("PRODUCT       : $product$separator")
        resultLog.append("BRAND            : $brand$separator")

        resultLog.append("MANUFACT    : $manufacturer$separator")
        resultLog.append("CPU_ABI         : $cpu_abi$separator")
        resultLog.append("CPU_ABI2       : $cpu_abi2$separator")
        resultLog.append("HARDWARE    : $hardware$separator")

        resultLog.append("RESOLUTION : $resolution$separator")
        resultLog.append(separator)


        return resultLog.toString()
    }
}
