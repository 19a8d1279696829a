package com.software.claudiofus.escobarringtones;

import android.app.Application;

/**
 * Customized application class.
 */
public class EscobarRingtones extends Application
{
}
