/*
 * Maps a store-front key string onto a constant; null or any unmatched string yields MYTV_SUPER.
 */
package com.cydara.media.enums;

public enum StoreFront {
	MYTV_SUPER,MYTV4_0,GOTV;
	
    private static final String _SUPER = "mytv_super";
    private static final String _4_0 = "mytv4_0";
    private static final String _GOTV = "gotv";

    public static StoreFront getStoreFront(String storeFront){
    	if(storeFront==null){
    		return StoreFront.MYTV_SUPER;
    	}
    	
    	// The match is case-sensitive, so "GOTV" in upper case falls through to this default.
    	StoreFront result = MYTV_SUPER;
    	if(_SUPER.equals(storeFront)){
    		result = StoreFront.MYTV_SUPER;
    	}else if(_4_0.equals(storeFront)){
    		result = StoreFront.MYTV4_0;
    	}else if(_GOTV.equals(storeFront)){
    		result = StoreFront.GOTV;
    	}
    	
    	return result;
    }
}
