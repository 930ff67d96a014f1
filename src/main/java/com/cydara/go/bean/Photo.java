package com.cydara.go.bean;

import java.io.Serializable;

public class Photo implements Serializable {
}
