package com.valsatia.fruittracker.registration;

/**
 * Told when a package card is checked or unchecked.
 */
public interface PackageSelectedListener {
	void onPackageSelected(RegistrationPackage pkg, boolean checked);
}
