/*
 * Realm model for one pallet lookup: the scanned code, its type, when it was scanned, and the
 * server's result kept as a JSON string. Public getters and setters go through the
 * realmGet$/realmSet$ accessors, so a RealmObjectProxy subclass can supply stored values, while
 * the selected flag is marked @Ignore and lives only in memory.
 */
package com.valsatia.fruittracker.palletmanagement;

import android.text.TextUtils;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.com_valsatia_fruittracker_palletmanagement_RecentScanRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.json.JSONObject;

public class RecentScan extends RealmObject
		implements com_valsatia_fruittracker_palletmanagement_RecentScanRealmProxyInterface {
	
	private String  scanCode;
	private String  scanCodeType;
	private long    scanTimeMillis;
	/**
	 * Server result as JSON text; null or empty means no result, which getResultObject reports as
	 * null.
	 */
	private String  resultObject;
	/**
	 * Unsaved boolean to indicate this item
	 * is selected, do not persist this.
	 */
	@Ignore
	private boolean selected;
	
	
	public RecentScan(){
		super();
		// Lets a RealmObjectProxy instance set up its object context before any field is touched;
		// a plain instance skips this.
		if( this instanceof RealmObjectProxy ){
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}
	
	
	public RecentScan( String scanCode, String type, long scanTimeMillis, JSONObject resultObject ){
		super();
		if( this instanceof RealmObjectProxy ){
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		// Values are set through the realmSet$ accessors so that a proxy instance records them as
		// well.
		setScanCode( scanCode );
		setScanCodeType( type );
		setScanTimeMillis( scanTimeMillis );
		setResultObject( resultObject );
	}
	
	
	public String getScanCode(){
		return realmGet$scanCode();
	}
	
	
	public void setScanCode( String scanCode ){
		realmSet$scanCode( scanCode );
	}
	
	
	public long getScanTimeMillis(){
		return realmGet$scanTimeMillis();
	}
	
	
	public void setScanTimeMillis( long scanTimeMillis ){
		realmSet$scanTimeMillis( scanTimeMillis );
	}
	
	
	/**
	 * Parses a fresh JSONObject on each call, so edits to the returned object are not kept unless
	 * passed back to setResultObject; unparseable text yields null, the same as no result.
	 */
	public JSONObject getResultObject(){
		String resultObject = realmGet$resultObject();
		if( TextUtils.isEmpty( resultObject )) return null;
		else{
			try{
				return new JSONObject( resultObject );
			}catch( Exception e ){
				return null;
			}
		}
	}
	
	
	/**
	 * Stores the object's toString text, so {"pallet_id":"7"} is kept as that exact string; null
	 * clears the field.
	 */
	public void setResultObject( JSONObject resultObject ){
		if( resultObject == null ) realmSet$resultObject( null );
		else realmSet$resultObject( resultObject.toString() );
	}
	
	
	public String getScanCodeType(){
		return realmGet$scanCodeType();
	}
	
	
	public void setScanCodeType( String scanCodeType ){
		realmSet$scanCodeType( scanCodeType );
	}
	
	
	public boolean isSelected(){
		return selected;
	}
	
	
	public void setSelected( boolean selected ){
		this.selected = selected;
	}
	
	
	@Override
	public String realmGet$resultObject(){
		return resultObject;
	}
	
	
	@Override
	public String realmGet$scanCode(){
		return scanCode;
	}
	
	
	@Override
	public String realmGet$scanCodeType(){
		return scanCodeType;
	}
	
	
	@Override
	public long realmGet$scanTimeMillis(){
		return scanTimeMillis;
	}
	
	
	@Override
	public void realmSet$resultObject( String resultObject ){
		this.resultObject = resultObject;
	}
	
	
	@Override
	public void realmSet$scanCode( String scanCode ){
		this.scanCode = scanCode;
	}
	
	
	@Override
	public void realmSet$scanCodeType( String scanCodeType ){
		this.scanCodeType = scanCodeType;
	}
	
	
	@Override
	public void realmSet$scanTimeMillis( long scanTimeMillis ){
		this.scanTimeMillis = scanTimeMillis;
	}
}
