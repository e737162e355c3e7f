/*
 * Runs an external command line through Runtime.exec and returns and prints the first line it
 * writes to standard output. The result is an empty string when it writes nothing or cannot be
 * started; main runs one fixed command as a demonstration.
 */
package belsarix.ofdservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GetStringByCmd {
    public static void main(String[] args) {
        String strCmd = "D:/gm.exe sm3 D:/11.ofd";
        runCommand(strCmd);
    }

    /*
     * 根据命令执行外部应用程序，返回输出的第一行
     * @param Command
     * 程序的完全路径
     */
    private static String runCommand(String Command) {
        String str="";
        // 程序结果
        try {
            // exec splits the string on whitespace, so a program path that contains spaces is
            // broken into separate arguments.
            Process process = Runtime.getRuntime().exec(Command);
            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(
                    inputStream);
            try (BufferedReader in = new BufferedReader(inputStreamReader)) {
                String line;

                if ((line = in.readLine()) != null) {
                    str=line;
                }
            } finally {
                // Only the first line is kept; this also closes the process's streams.
                process.destroy();
            }
        } catch (IOException e) {
            // A failure to start the process prints a stack trace and leaves str empty.
            e.printStackTrace();
        }
        System.out.println(str);
        return str;
    }
}
