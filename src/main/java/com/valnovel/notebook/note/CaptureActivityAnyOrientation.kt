package com.valnovel.notebook.note

import com.journeyapps.barcodescanner.CaptureActivity

/**
 * The QR scanner screen. It differs from the library's capture activity only in its manifest
 * entry, which lets it follow the device orientation (fullSensor) instead of being locked.
 */
class CaptureActivityAnyOrientation : CaptureActivity()
