// Stands in for the JAI codec (com.sun.media.jai.codec), which is not served by the registry.
package com.sun.media.jai.codec;

/**
 * 이미지 부호화 설정의 표시 형식
 */
public interface ImageEncodeParam {
}
