package com.cydara.go.bean;

import java.io.Serializable;

public class CastMap implements Serializable {
}
