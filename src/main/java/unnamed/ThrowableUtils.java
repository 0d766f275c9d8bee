/*
 * Renders a throwable and its chain of causes as one string, root cause first. getFullStackTrace
 * collects the chain, and getStackTraceLines pulls the frame lines from each throwable's printed
 * trace. removeCommonFrames drops the frames that a cause shares at the bottom with the throwable
 * wrapping it, so each block lists only its own frames. Lines are joined with the platform line
 * separator.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ThrowableUtils {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator"); //$NON-NLS-1$

    public static String getFullStackTrace(Throwable aThrowable) {
        List<Throwable> causes = new ArrayList<>();
        Throwable currentThrowable = aThrowable;
        // The contains check stops at a cycle in the cause chain, so each throwable appears once.
        while (currentThrowable != null && !causes.contains(currentThrowable)) {
            causes.add(currentThrowable);
            currentThrowable = currentThrowable.getCause();
        }

        int numCauses = causes.size();
        List<String> lines = new ArrayList<>();
        // The predecrement starts at the last collected throwable, the root cause, and the loop
        // then works outward to the one passed in.
        List<String> currentStack = getStackTraceLines(causes.get(--numCauses));
        while (numCauses >= 0) {
            List<String> parentStack = currentStack;
            if (numCauses != 0) {
                currentStack = getStackTraceLines(causes.get(numCauses - 1));
                // Trims the cause's frames against those of its wrapper before they are added; on
                // the next pass the wrapper's list is trimmed in turn against its own wrapper.
                removeCommonFrames(parentStack, currentStack);
            }

            // Only the root cause, printed first, has no " Caused by: " prefix; each wrapping
            // throwable after it has one.
            if (numCauses == causes.size() - 1) {
                lines.add(causes.get(numCauses).toString());
            } else {
                lines.add(" Caused by: " + causes.get(numCauses).toString()); //$NON-NLS-1$
            }

            lines.addAll(parentStack);
            --numCauses;
        }

        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line).append(LINE_SEPARATOR);
        }
        return sb.toString();
    }

    public static List<String> getStackTraceLines(Throwable aThrowable) {
        StringWriter stringWriter = new StringWriter();
        // printStackTrace also prints the throwable's causes, so only the first run of frame lines
        // is kept.
        aThrowable.printStackTrace(new PrintWriter(stringWriter, true));
        String trace = stringWriter.toString();
        // StringTokenizer treats each separator character as a delimiter, so "\r\n" splits cleanly
        // and empty lines are dropped.
        StringTokenizer st = new StringTokenizer(trace, LINE_SEPARATOR);
        List<String> lines = new ArrayList<>();
        boolean hasStarted = false;

        while (st.hasMoreTokens()) {
            String line = st.nextToken();
            int atIndex = line.indexOf("at"); //$NON-NLS-1$
            // A frame line is one whose text before the first "at" is blank, as in "\tat
            // a.B.c(B.java:1)"; the first line after the frames that is not a frame ends the scan.
            if (atIndex != -1 && line.substring(0, atIndex).trim().isEmpty()) {
                lines.add(line);
                hasStarted = true;
            } else if (hasStarted) {
                break;
            }
        }
        return lines;
    }

    public static void removeCommonFrames(List<String> causedTrace, List<String> currentTrace) {
        int causedIndex = causedTrace.size() - 1;
        int currentIndex = currentTrace.size() - 1;
        // Walks both lists from their last frames in step and removes each caused frame that
        // equals the frame at the same depth in the current trace. A frame that differs is kept,
        // and the walk goes on. Example: [x, m, main] against [y, m, main] leaves [x].
        while (causedIndex >= 0 && currentIndex >= 0) {
            String causedLine = causedTrace.get(causedIndex);
            if (causedLine.equals(currentTrace.get(currentIndex))) {
                causedTrace.remove(causedIndex);
            }
            --causedIndex;
            --currentIndex;
        }
    }
}
