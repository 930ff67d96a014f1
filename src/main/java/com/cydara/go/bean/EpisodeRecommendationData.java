package com.cydara.go.bean;

import java.io.Serializable;

public class EpisodeRecommendationData implements Serializable {
}
