package com.quanelor.ccs_home.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure; adding,
 * removing or retyping a field changes it, and forms serialized before the change then no longer
 * deserialize.
 */
public class ToDoListBean implements Serializable {

    private int totalpage;
    private int currpage;
    private int total;
    /**
     * Declared as the concrete ArrayList; the setter and the constructor keep the caller's list
     * object itself, so later changes to that list show through getTodoList, and the field stays
     * null until set.
     */
    private ArrayList<ToDoModel> todoList;
    private String success;

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    public void setCurrpage(int currpage) {
        this.currpage = currpage;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTodoList(ArrayList<ToDoModel> todoList) {
        this.todoList = todoList;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public int getCurrpage() {
        return currpage;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<ToDoModel> getTodoList() {
        return todoList;
    }

    public String getSuccess() {
        return success;
    }

    public ToDoListBean() {
    }

    /**
     * Assigns all five fields in parameter order; the three int arguments sit side by side, so
     * passing totalpage and total in swapped positions still compiles.
     */
    public ToDoListBean(int totalpage, int currpage, int total, ArrayList<ToDoModel> todoList, String success) {
        this.totalpage = totalpage;
        this.currpage = currpage;
        this.total = total;
        this.todoList = todoList;
        this.success = success;
    }

    @Override
    public String toString() {
        return "OfficeFinishListModel{" +
                "totalpage=" + totalpage +
                ", currpage=" + currpage +
                ", total=" + total +
                ", todoList=" + todoList +
                ", success='" + success + '\'' +
                '}';
    }

    public class ToDoModel implements Serializable {

        private String processInstanceId;
        private String processDefinitionId;
        /**
         * serialNumber is the row's only numeric field and defaults to 0, while
         * processSerialNumber beside it is a String; nothing ties the two together.
         */
        private int serialNumber;
        private String processSerialNumber;
        private String level;
        private String taskSender;
        private String description;
        private String processDefinitionKey;
        /**
         * isNewTodo is a String, not a boolean, so callers must compare text; no parsing into a
         * flag happens here.
         */
        private String isNewTodo;
        private String itemId;
        private String taskDefinitionKey;
        private String number;
        private String itemName;
        /**
         * isReminder is likewise kept as text, not a boolean, and is never parsed here.
         */
        private String isReminder;
        /**
         * Kept as raw text; no date parsing or format check is done here.
         */
        private String taskCreateTime;
        private String taskAssignee;
        private String taskName;
        private String documentTitle;
        private String taskId;
        private String status;

        public void setProcessInstanceId(String processInstanceId) {
            this.processInstanceId = processInstanceId;
        }

        public void setProcessDefinitionId(String processDefinitionId) {
            this.processDefinitionId = processDefinitionId;
        }

        public void setSerialNumber(int serialNumber) {
            this.serialNumber = serialNumber;
        }

        public void setProcessSerialNumber(String processSerialNumber) {
            this.processSerialNumber = processSerialNumber;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setTaskSender(String taskSender) {
            this.taskSender = taskSender;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setProcessDefinitionKey(String processDefinitionKey) {
            this.processDefinitionKey = processDefinitionKey;
        }

        public void setIsNewTodo(String isNewTodo) {
            this.isNewTodo = isNewTodo;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setTaskDefinitionKey(String taskDefinitionKey) {
            this.taskDefinitionKey = taskDefinitionKey;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setIsReminder(String isReminder) {
            this.isReminder = isReminder;
        }

        public void setTaskCreateTime(String taskCreateTime) {
            this.taskCreateTime = taskCreateTime;
        }

        public void setTaskAssignee(String taskAssignee) {
            this.taskAssignee = taskAssignee;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public void setDocumentTitle(String documentTitle) {
            this.documentTitle = documentTitle;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getProcessInstanceId() {
            return processInstanceId;
        }

        public String getProcessDefinitionId() {
            return processDefinitionId;
        }

        public int getSerialNumber() {
            return serialNumber;
        }

        public String getProcessSerialNumber() {
            return processSerialNumber;
        }

        public String getLevel() {
            return level;
        }

        public String getTaskSender() {
            return taskSender;
        }

        public String getDescription() {
            return description;
        }

        public String getProcessDefinitionKey() {
            return processDefinitionKey;
        }

        public String getIsNewTodo() {
            return isNewTodo;
        }

        public String getItemId() {
            return itemId;
        }

        public String getTaskDefinitionKey() {
            return taskDefinitionKey;
        }

        public String getNumber() {
            return number;
        }

        public String getItemName() {
            return itemName;
        }

        public String getIsReminder() {
            return isReminder;
        }

        public String getTaskCreateTime() {
            return taskCreateTime;
        }

        public String getTaskAssignee() {
            return taskAssignee;
        }

        public String getTaskName() {
            return taskName;
        }

        public String getDocumentTitle() {
            return documentTitle;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Assigns each argument to the field of the same name in declaration order. serialNumber
         * is the third argument and the only int, so among the other nineteen String arguments a
         * swapped pair such as taskId and status compiles without error.
         */
        public ToDoModel(String processInstanceId, String processDefinitionId, int serialNumber, String processSerialNumber, String level, String taskSender, String description, String processDefinitionKey, String isNewTodo, String itemId, String taskDefinitionKey, String number, String itemName, String isReminder, String taskCreateTime, String taskAssignee, String taskName, String documentTitle, String taskId, String status) {
            this.processInstanceId = processInstanceId;
            this.processDefinitionId = processDefinitionId;
            this.serialNumber = serialNumber;
            this.processSerialNumber = processSerialNumber;
            this.level = level;
            this.taskSender = taskSender;
            this.description = description;
            this.processDefinitionKey = processDefinitionKey;
            this.isNewTodo = isNewTodo;
            this.itemId = itemId;
            this.taskDefinitionKey = taskDefinitionKey;
            this.number = number;
            this.itemName = itemName;
            this.isReminder = isReminder;
            this.taskCreateTime = taskCreateTime;
            this.taskAssignee = taskAssignee;
            this.taskName = taskName;
            this.documentTitle = documentTitle;
            this.taskId = taskId;
            this.status = status;
        }

        /**
         * Leaves every String field null and serialNumber 0 until the setters fill them.
         */
        public ToDoModel() {
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and serialNumber is not, so a null String
            // prints as 'null' inside quotes, for example taskId='null'.
            return "ToDoModel{" +
                    "processInstanceId='" + processInstanceId + '\'' +
                    ", processDefinitionId='" + processDefinitionId + '\'' +
                    ", serialNumber=" + serialNumber +
                    ", processSerialNumber='" + processSerialNumber + '\'' +
                    ", level='" + level + '\'' +
                    ", taskSender='" + taskSender + '\'' +
                    ", description='" + description + '\'' +
                    ", processDefinitionKey='" + processDefinitionKey + '\'' +
                    ", isNewTodo='" + isNewTodo + '\'' +
                    ", itemId='" + itemId + '\'' +
                    ", taskDefinitionKey='" + taskDefinitionKey + '\'' +
                    ", number='" + number + '\'' +
                    ", itemName='" + itemName + '\'' +
                    ", isReminder='" + isReminder + '\'' +
                    ", taskCreateTime='" + taskCreateTime + '\'' +
                    ", taskAssignee='" + taskAssignee + '\'' +
                    ", taskName='" + taskName + '\'' +
                    ", documentTitle='" + documentTitle + '\'' +
                    ", taskId='" + taskId + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }
}
