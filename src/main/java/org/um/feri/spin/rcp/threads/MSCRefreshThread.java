/*
 * Drives a message sequence chart viewer from the parsed output of one simulation thread, showing
 * a growing prefix of its messages. A step counter sets how many messages are shown: run()
 * advances it on a timer while stepping is off, and incrementStepCounter() advances it on demand.
 * Each refresh takes the first stepCounter messages, filters them with the ignore and follow
 * lists, renames them, optionally merges processes into virtual processes and redirects message
 * ends, then hands the result to the viewer. The rule strings come from setIgnoreFollowMessages,
 * which must be called before the first refresh.
 */
package org.um.feri.spin.rcp.threads;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.msc.MSCViewer;
import org.um.feri.spin.rcp.msc_parser.MSCMessageParsed;
import org.um.feri.spin.rcp.msc_parser.MSCProcessParsed;
import org.um.feri.spin.rcp.msc_parser.MSCProcessVirtual;

public class MSCRefreshThread extends Thread {

  /**
   * Each constructor sets exactly one of these three; every refresh reads processList and
   * messageList from whichever is non-null.
   */
  private RandomSimulationParsingSpinThread randomSpinThread;
  private GuidedSimulationParsingSpinThread guidedSpinThread;
  private InteractiveSimulationParsingSpinThread interactiveSpinThread;
  private MSCViewer editor;
  /**
   * How many leading messages of the thread's list a refresh examines; messages removed by the
   * ignore or follow filter still count toward it.
   */
  private int stepCounter = 0;
  /**
   * While true, run() only polls every 15 ms and the counter moves only through
   * incrementStepCounter; volatile so a change made by another thread is seen by the run() loop.
   */
  private volatile boolean stepping = true;
  /**
   * Rule strings: follow and ignore hold space-separated message names, renameMessages holds
   * "old>new" pairs, and virtualProcesses holds "id,id>Name" groups.
   */
  private String follow = null;
  private String ignore = null;
  private String renameMessages = null;
  private String virtualProcesses = null;
  /**
   * One entry per process ID named in a virtual group, paired with the group name; joinProcesses
   * rebuilds it on each refresh, and its used flags mark groups already emitted.
   */
  private ArrayList<MSCProcessVirtual> virtualProcessList = new ArrayList<MSCProcessVirtual>();
  IPreferenceStore store;

  public MSCRefreshThread(RandomSimulationParsingSpinThread spinThread,
      MSCViewer editor) {
    this.randomSpinThread = spinThread;
    this.editor = editor;
  }

  public MSCRefreshThread(GuidedSimulationParsingSpinThread spinThread,
      MSCViewer editor) {
    this.guidedSpinThread = spinThread;
    this.editor = editor;
  }

  public MSCRefreshThread(InteractiveSimulationParsingSpinThread spinThread,
      MSCViewer editor) {
    this.interactiveSpinThread = spinThread;
    this.editor = editor;
  }

  @Override
  public void run() {
    // The loop, and so the thread, ends once the plugin's simulation flag turns false.
    while (Activator.getDefault().simulation) {
      if (stepping == false) {
        stepCounter++;
        Display display = PlatformUI.getWorkbench().getDisplay();
        // The refresh is posted to the SWT display thread with asyncExec, so the viewer is updated
        // there while this thread goes on to sleep without waiting.
        display.asyncExec(new Runnable() {
          @Override
          public void run() {
            try {
              // The flag is checked again because the posted runnable may execute after the
              // simulation has stopped.
              if (randomSpinThread != null && Activator.getDefault().simulation == true)
                simulation(randomSpinThread.processList,
                    randomSpinThread.messageList);
              if (guidedSpinThread != null && Activator.getDefault().simulation == true)
                simulation(guidedSpinThread.processList,
                    guidedSpinThread.messageList);
              if (interactiveSpinThread != null && Activator.getDefault().simulation == true)
                simulation(interactiveSpinThread.processList,
                    interactiveSpinThread.messageList);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        });
        try {
          IPreferenceStore store = Activator.getDefault().getPreferenceStore();
          // A stored interval below 50 ms is raised to 50, e.g. 20 gives 50 while 200 stays 200.
          int timeout = store.getInt("integerMSCViewerRefreshInterval");
          if (timeout < 50)
            timeout = 50;
          sleep(timeout);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        continue;
      } else {
        try {
          // Short poll while stepping, so clearing the flag resumes automatic refresh within about
          // 15 ms.
          sleep(15);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }

    }
  }

  /**
   * Advances one step and refreshes at once on the calling thread; unlike run() it neither posts
   * to the display nor checks the simulation flag.
   */
  public void incrementStepCounter() {
    stepCounter++;
    try {
      if (randomSpinThread != null)
        simulation(randomSpinThread.processList, randomSpinThread.messageList);
      if (guidedSpinThread != null)
        simulation(guidedSpinThread.processList, guidedSpinThread.messageList);
      if (interactiveSpinThread != null)
        simulation(interactiveSpinThread.processList,
            interactiveSpinThread.messageList);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  public void setStepping(boolean _stepping) {
    stepping = _stepping;
  }

  public void simulation(ArrayList<MSCProcessParsed> processList,
      ArrayList<MSCMessageParsed> messageList) throws InterruptedException {
    // The counter is clamped to the list size, so a counter of 5 on a list of 3 messages examines
    // all 3.
    ArrayList<MSCMessageParsed> messagesToCounter = getMessagesToCounter(
        messageList, stepCounter);
    messagesToCounter = renameMessages(messagesToCounter);
    // Process merging runs only for a non-empty rule string, so joinProcesses and rewriteMessages
    // always receive a non-null field here.
    if (virtualProcesses != null && virtualProcesses.equals("") == false) {
      // set List of needed processes and list of virtual processes
      processList = this.joinProcesses(processList);
      messagesToCounter = this.rewriteMessages(messagesToCounter,
          virtualProcesses);
    }
    if (editor != null) {
      // The viewer receives either the thread's own process list or the merged copy from
      // joinProcesses, never a modified original.
      editor.addToMSCDocument(processList, messagesToCounter);
    }
  }

  private ArrayList<MSCMessageParsed> getMessagesToCounter(
      ArrayList<MSCMessageParsed> messageList, int messagesToShow) {
    ArrayList<MSCMessageParsed> newMessageList = new ArrayList<MSCMessageParsed>();

    if (messagesToShow > messageList.size()) {
      messagesToShow = messageList.size();
    }

    for (int i = 0; i < messagesToShow; i++) {
      MSCMessageParsed message = messageList.get(i);
      // Filtering happens after the prefix is cut, so with a counter of 3 and the second message
      // ignored only two messages are returned.
      if (this.isMessageAllowed(message.getMessage()) == true)
        newMessageList.add(message);
    }
    return newMessageList;
  }

  private ArrayList<MSCMessageParsed> renameMessages(
      ArrayList<MSCMessageParsed> messageListToRename) {
    // The normalized form is written back to the field, so later refreshes reuse the cleaned
    // string.
    if (renameMessages != null) {
      renameMessages = this.replaceMultiSpace(renameMessages);
      Pattern pattern = Pattern
          .compile("^([a-zA-Z0-9]+[>][a-zA-Z0-9]+[ ]*)*$");
      Matcher matcher = pattern.matcher(renameMessages);
      if (matcher.matches() && renameMessages.length() > 0) {
        // correct input - rename matching messages
        String[] renamedMessagesSpace = renameMessages.split(" ");
        for (int i = 0; i < renamedMessagesSpace.length; i++) {
          String[] messageToRename = renamedMessagesSpace[i].split(">");
          for (int j = 0; j < messageListToRename.size(); j++) {
            MSCMessageParsed message = messageListToRename.get(j);
            // Rules are applied in order to the already renamed list, so "a>b b>c" turns a message
            // named a into c.
            if (messageToRename[0].equals(message.getMessage())) {
              // A new message object replaces the entry; the list is the fresh copy from
              // getMessagesToCounter, so the thread's own messages keep their names.
              MSCMessageParsed newMSCMessage = new MSCMessageParsed(
                  messageToRename[1], message.getValue(), message.getFrom(),
                  message.getTo(), message.getSendID(), message.getReceiveID());
              messageListToRename.set(j, newMSCMessage);
            }
          }
        }
        return messageListToRename;
      }
    }
    return messageListToRename;
  }

  /**
   * Stores all four rule strings; ignore and follow must be non-null, since isMessageAllowed calls
   * length() on them.
   */
  public void setIgnoreFollowMessages(String ignore, String follow,
      String rename, String processes) {
    this.ignore = ignore;
    this.follow = follow;
    this.renameMessages = rename;
    this.virtualProcesses = processes;
  }

  private boolean isMessageAllowed(String messageName) {
    boolean allowed = true;

    // ignore message
    if (ignore.length() > 0) {
      // Splitting on single spaces means repeated spaces give empty tokens, which match no real
      // message name.
      String[] notAllowed = ignore.split(" ");
      for (int i = 0; i < notAllowed.length; i++) {
        if (notAllowed[i].compareTo(messageName) == 0) {
          allowed = false;
          break;
        }
      }
    }

    // follow message
    if (follow.length() > 0) {
      allowed = false;
      String[] onlyAllowed = follow.split(" ");
      for (int i = 0; i < onlyAllowed.length; i++) {
        if (onlyAllowed[i].compareTo(messageName) == 0) {
          allowed = true;
          break;
        }
      }
    }

    return allowed;
  }

  /**
   * Returns a new list where each process named in a rule is replaced by one merged process per
   * group, at the position of the first group member found; unmatched or unparsable input leaves
   * the list as given.
   */
  private ArrayList<MSCProcessParsed> joinProcesses(
      ArrayList<MSCProcessParsed> processList) {
    // Reset on each call so used flags from an earlier refresh don't suppress groups now.
    virtualProcessList = new ArrayList<MSCProcessVirtual>();
    ArrayList<MSCProcessParsed> newProcessList = new ArrayList<MSCProcessParsed>();

    if (virtualProcesses != null) {
      virtualProcesses = this.replaceMultiSpace(virtualProcesses);
      Pattern pattern = Pattern
          .compile("^(([a-zA-Z0-9]+[,])*[a-zA-Z0-9]+[>][a-zA-Z0-9]+[ ]*)*$");
      Matcher matcher = pattern.matcher(virtualProcesses);
      if (matcher.matches() && virtualProcesses.length() > 0) {
        // correct input - save rule for join or create virtual processes
        String[] singleRule = virtualProcesses.split(" ");
        for (int i = 0; i < singleRule.length; i++) {
          // A rule "1,2>Net" yields the entries (1, Net) and (2, Net).
          String[] processesToVirtualString = singleRule[i].split(">")[0]
              .split(",");
          String virtualName = singleRule[i].split(">")[1];
          for (int j = 0; j < processesToVirtualString.length; j++) {
            MSCProcessVirtual virtualProcess = new MSCProcessVirtual(
                processesToVirtualString[j], virtualName);
            virtualProcessList.add(virtualProcess);
          }
        }

        String processID = "";
        String processName = "";
        boolean processIsInVirtual = false;

        for (int i = 0; i < processList.size(); i++) {
          MSCProcessParsed processInProcessList = processList.get(i);
          processID = processInProcessList.getProcID();
          processName = processInProcessList.getProcName();
          for (int j = 0; j < virtualProcessList.size(); j++) {
            MSCProcessVirtual processInVirtualList = virtualProcessList.get(j);
            if (processID.equals(processInVirtualList.processID)) {
              processIsInVirtual = true;
              break;
            }
          }
          if (processIsInVirtual) {
            // is in virtual List - create new process
            MSCProcessParsed newProcess = this
                .getNewProcess(processInProcessList);
            // Only the first member of a group gets a process; e.g. with IDs 0, 1, 2 and rule
            // "1,2>Net" the result is process 0 followed by Net with ID 1, while process 2 gets
            // null and is dropped.
            if (newProcess != null) {
              newProcessList.add(newProcess);
            }
            processIsInVirtual = false;
          } else {
            // is not in virtual List - add it to new process List
            newProcessList.add(processInProcessList);
          }
        }
        return newProcessList;
      }
    } else {
      // A null rule string keeps the parsed processes unchanged.
      return processList;
    }
    // input that is no rule leaves the processes as parsed
    return processList;
  }

  /**
   * Finds an unused entry for this process ID and builds the merged process from the group's first
   * listed ID and the virtual name; returns null once the group was already emitted.
   */
  private MSCProcessParsed getNewProcess(MSCProcessParsed processInProcessList) {
    MSCProcessParsed newProcess = null;
    for (int j = 0; j < virtualProcessList.size(); j++) {
      MSCProcessVirtual processInVirtualList = virtualProcessList.get(j);
      if (processInProcessList.getProcID().equals(
          processInVirtualList.processID)) {
        if (!processInVirtualList.used) {
          newProcess = new MSCProcessParsed(
              useAllWithThatNameAndGetFirstID(processInVirtualList.virtualName),
              "", processInVirtualList.virtualName, "", "", 0);
          break;
        }
      }
    }
    return newProcess;
  }

  /**
   * Marks every entry of the named group as used, so later members of that group yield no process,
   * and returns the ID of its first entry in list order.
   */
  private String useAllWithThatNameAndGetFirstID(String name) {
    String firstID = "default";
    for (int k = 0; k < virtualProcessList.size(); k++) {
      MSCProcessVirtual processInVirtualList = virtualProcessList.get(k);
      if (processInVirtualList.getVirtualProcessName().equals(name)) {
        if (firstID.equals("default"))
          firstID = processInVirtualList.processID;
        processInVirtualList.used = true;
        virtualProcessList.set(k, processInVirtualList);
      }
    }
    return firstID;
  }

  /**
   * The parameter shadows the field; normalizing it changes only the local copy, while the field
   * is tested for null and length.
   */
  private ArrayList<MSCMessageParsed> rewriteMessages(
      ArrayList<MSCMessageParsed> messageList, String virtualProcesses) {
    ArrayList<MSCMessageParsed> newMessageList = new ArrayList<MSCMessageParsed>();

    if (this.virtualProcesses != null) {
      virtualProcesses = replaceMultiSpace(virtualProcesses);
      Pattern pattern = Pattern
          .compile("^(([a-zA-Z0-9]+[,])*[a-zA-Z0-9]+[>][a-zA-Z0-9]+[ ]*)*$");
      Matcher matcher = pattern.matcher(virtualProcesses);
      if (this.virtualProcesses != null && matcher.matches()
          && this.virtualProcesses.length() > 0) {
        // correct input - save rule for join or create virtual processes
        String[] singleRule = virtualProcesses.split(" ");
        for (int i = 0; i < singleRule.length; i++) {
          String[] processesToVirtualString = singleRule[i].split(">")[0]
              .split(",");
          String virtualName = singleRule[i].split(">")[1];
          for (int j = 0; j < processesToVirtualString.length; j++) {
            MSCProcessVirtual virtualProcess = new MSCProcessVirtual(
                processesToVirtualString[j], virtualName);
            // These entries are appended after the ones joinProcesses already added in the same
            // refresh.
            virtualProcessList.add(virtualProcess);
          }
        }

        for (int i = 0; i < messageList.size(); i++) {
          MSCMessageParsed parsedMessage = messageList.get(i);
          // Null entries are dropped from the rewritten list.
          if (parsedMessage != null) {
            MSCMessageParsed newMessage = this.returnNewMessage(parsedMessage);
            newMessageList.add(newMessage);
          }
        }
        return newMessageList;
      }
    } else { // copy message List
      newMessageList = messageList;
    }
    // input that is no rule leaves the messages as parsed
    return messageList;
  }

  /**
   * Copies the message and points each end that belongs to a group at getVirtualProcessID() of the
   * first entry sharing that group name, so every member of a group maps to the same value.
   */
  private MSCMessageParsed returnNewMessage(MSCMessageParsed parsedMessage) {
    MSCMessageParsed newMessage = new MSCMessageParsed(parsedMessage.getMessage(),
        parsedMessage.getValue(), parsedMessage.getFrom(),
        parsedMessage.getTo(), parsedMessage.getSendID(),
        parsedMessage.getReceiveID());
    for (int i = 0; i < virtualProcessList.size(); i++) {
      MSCProcessVirtual virtualProcess = virtualProcessList.get(i);
      if (parsedMessage.getFrom().equals(virtualProcess.processID)) {
        for (int j = 0; j < virtualProcessList.size(); j++) {
          MSCProcessVirtual virtualProcess2 = virtualProcessList.get(j);
          if (virtualProcess.getVirtualProcessName().equals(
              virtualProcess2.getVirtualProcessName())) {
            newMessage.setFrom(virtualProcess2.getVirtualProcessID());
            break;
          }
        }
      }
      if (parsedMessage.getTo().equals(virtualProcess.processID)) {
        for (int j = 0; j < virtualProcessList.size(); j++) {
          MSCProcessVirtual virtualProcess2 = virtualProcessList.get(j);
          if (virtualProcess.getVirtualProcessName().equals(
              virtualProcess2.getVirtualProcessName())) {
            newMessage.setTo(virtualProcess2.getVirtualProcessID());
            break;
          }
        }
      }
    }
    return newMessage;
  }

  /**
   * E.g. "  a>b   c>d" becomes "a>b c>d"; a trailing space is kept and is still accepted by the
   * rule patterns.
   */
  private String replaceMultiSpace(String _line) {
    // drop leading spaces, replace multiple white spaces and tabs with one
    if (_line.startsWith(" ")) {
      _line = _line.replaceFirst("[ ]+", "");
    }
    _line = _line.replaceAll("([ ]+)|([\t]+)", " ");
    return _line;
  }

}
