package com.dalterel.lovetalk;

/**
 * XML resource IDs (type 0x13), e.g. network_security_config = 0x7f130002.
 */
public final class R$xml {
  private R$xml() {}

  public static int backup_rules = 0x7f130000;

  public static int data_extraction_rules = 0x7f130001;

  public static int network_security_config = 0x7f130002;
}
