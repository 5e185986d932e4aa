/*
 * Content element that pairs a text string with an NK_TextStyle and an NK_TextScope.
 */
package com.rentatec.nk.iface;

/* 
 * Text 
 */
public interface NK_ITextElement extends NK_IContentElement {
    
    NK_TextStyle getTextStyle();
    
    String getText();
    
    NK_TextScope getTextScope();
}
