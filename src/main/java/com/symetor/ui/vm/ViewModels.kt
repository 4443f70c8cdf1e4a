/*
 * Declares ViewModels with no state or methods, each with an injectable no-argument constructor,
 * so Hilt can hand any screen an instance by class. Each also needs a key and binding module pair
 * for Hilt's factory; VodFullscreenViewModel, VodLibraryViewModel and VodSheetViewModel have
 * theirs in the _HiltModules files beside this one.
 */
package com.symetor.ui.vm

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

// ViewModels of the component tree that no page uses yet.

@HiltViewModel
class AdsViewModel @Inject constructor() : ViewModel()

@HiltViewModel
class BatteryViewModel @Inject constructor() : ViewModel()

@HiltViewModel
class DownloadsViewModel @Inject constructor() : ViewModel()

@HiltViewModel
class FavorViewModel @Inject constructor() : ViewModel()

@HiltViewModel
class HotsViewModel @Inject constructor() : ViewModel()

@HiltViewModel
class NativeAdPoolViewModel @Inject constructor() : ViewModel()

@HiltViewModel
class SettingsViewModel @Inject constructor() : ViewModel()

@HiltViewModel
class SinglePlayerManagerViewModel @Inject constructor() : ViewModel()

@HiltViewModel
class VodFullscreenViewModel @Inject constructor() : ViewModel()

@HiltViewModel
class VodLibraryViewModel @Inject constructor() : ViewModel()

@HiltViewModel
class VodSheetViewModel @Inject constructor() : ViewModel()
