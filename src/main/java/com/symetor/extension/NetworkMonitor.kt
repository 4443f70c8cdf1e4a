/*
 * Turns ConnectivityManager's default-network callbacks into a LiveData of connected flags. It
 * also adds two small helpers, one for the version name and one for guarded back navigation.
 */
package com.symetor.extension

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController

/** Reports the default network coming and going between startMonitoring and stopMonitoring. */
class NetworkMonitor(context: Context) {
    private val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val connected = MutableLiveData<Boolean>()
    private val callback = object : ConnectivityManager.NetworkCallback() {
        // postValue is used because these callbacks do not arrive on the main thread; the LiveData
        // holds no value until the first callback.
        override fun onAvailable(network: Network) = connected.postValue(true)

        override fun onLost(network: Network) = connected.postValue(false)
    }

    fun isConnected(): LiveData<Boolean> = connected

    fun startMonitoring() = manager.registerDefaultNetworkCallback(callback)

    fun stopMonitoring() = manager.unregisterNetworkCallback(callback)
}

/**
 * A package with no version name yields an empty string.
 */
fun Context.getVersionName(): String = packageManager.getPackageInfo(packageName, 0).versionName.orEmpty()

/** Pops only when there is an entry to go back to. */
fun NavController.safeNavigateBack() {
    if (previousBackStackEntry != null) popBackStack()
}
