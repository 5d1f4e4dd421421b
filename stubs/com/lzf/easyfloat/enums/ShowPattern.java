// Replacement for EasyFloat (com.lzf.easyfloat), which no registry here serves: the show pattern of a floating window.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    ALL_TIME
}
