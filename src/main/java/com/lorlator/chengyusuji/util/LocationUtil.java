/*
 * Keeps one last-known location in static fields. initLocation picks an enabled provider, checks
 * permission and caches that provider's last fix. getAddress reverse-geocodes whatever fix is
 * cached. So getAddress returns "" until initLocation has stored a non-null location, and every
 * caller shares the same fix.
 */
package com.lorlator.chengyusuji.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.List;

public class LocationUtil {
    private static String provider;
    /**
     * Public and static, so any class can read or replace the manager or the cached fix between
     * the two calls.
     */
    public static LocationManager locationManager;
    public static Location location;

    public static String getAddress(Context context) {
        if (location == null) {
            return "";
        }

        Geocoder geocoder = new Geocoder(context);
        try {
            // Asks for at most one result. Geocoder errors, including I/O failures, are printed
            // and end in "".
            List<Address> addList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addList.size() > 0) {
                Address address = addList.get(0);
                // Requires at least one address line and returns the first one. An address with
                // no lines yields "".
                if (address.getMaxAddressLineIndex() >= 0) {
                    return address.getAddressLine(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static void initLocation(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are listed. GPS wins over network when both are on, and with
        // neither the previous fix stays in place.
        List<String> providerList = locationManager.getProviders(true);
        if (providerList.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            return;
        }

        if (Build.VERSION.SDK_INT >= 23) {
            // Either fine or coarse permission is enough; below API 23 permissions are granted at
            // install, so no check is made.
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // May return null when the provider has no fix yet, which makes getAddress return "".
        location = locationManager.getLastKnownLocation(provider);
    }
}
