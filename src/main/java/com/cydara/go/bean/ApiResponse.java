package com.cydara.go.bean;

import java.io.Serializable;

public class ApiResponse implements Serializable {
}
