/*
 * Text value that on-screen input reads to prefill and writes back.
 */
package com.cyvolia.kvm.platform;

public abstract interface EditableText
{
  public abstract String getText();

  public abstract void setText(String text);
}
