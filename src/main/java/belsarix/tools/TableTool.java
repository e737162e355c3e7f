/*
 * Declares an entry point whose main method does nothing when run.
 */
package belsarix.tools;

public class TableTool {
  public static void main(String[] args) {

  }
}
