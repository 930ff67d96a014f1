package com.cydara.ott.atv.overseas.global.bean;

/**
 * 用于占位
 */

public class BlankItem {

}
