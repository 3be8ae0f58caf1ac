package com.velviria.alg.huangli;

public final class R {
}
