/*
 * Empty marker interface with no methods, used only as a shared type.
 */
package com.cydara.media.extension;

public interface  Extension{
	
}
