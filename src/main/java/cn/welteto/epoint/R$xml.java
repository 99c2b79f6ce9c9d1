/*
 * Holds no resource constants; its only member is a public no-argument constructor.
 */
package cn.welteto.epoint;

public final class R$xml {
  public R$xml() {
  }
}
