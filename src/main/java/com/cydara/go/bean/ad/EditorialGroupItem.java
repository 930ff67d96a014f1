/*
 * Marker type for editorial group entries; it declares no methods.
 */
package com.cydara.go.bean.ad;

public interface EditorialGroupItem {

}
