/*
 * An empty class with no fields or methods; its instances carry only their type.
 */
package com.cydara.ott.atv.overseas.global.bean;

public class TopItemBean {
}
