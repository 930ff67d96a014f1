/*
 * Gives out one shared Jackson ObjectMapper, created on the first call; synchronized stops
 * concurrent first calls from each creating one.
 */
package com.cydara.timelogmanager.singleton;

import com.fasterxml.jackson.databind.ObjectMapper;

//this's a singleton instance of ObjectMapper
public class ObjectMapperSingleton {
    private static ObjectMapper mInstance;

    synchronized public static ObjectMapper getInstance() {
        if (null == mInstance)
            mInstance = new ObjectMapper();
        return mInstance;
    }
}
