// Stand-in for the Gensee live-class SDK's service type (webcast or training room).
package com.gensee.common;

public enum ServiceType {
    WEBCAST, TRAINING
}
