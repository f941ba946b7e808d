package com.cn21.yjwificonfig;

public final class R {
    /**
     * Prevent the class's object-creation
     */
    private R(){}
}
