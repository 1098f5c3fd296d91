/*
 * Lets the user create a timer by entering a name, picking a time and choosing one command, then
 * sends an "addDS" request through TcpSocket. onCreate wires the views and immediately calls
 * initIns, which requests "getCombinIns", stores the parsed list in instructions and fills the
 * spinner with their names in the same order. add depends on that shared order, because it turns
 * the spinner's selected position back into an instruction id. A successful add shows an alert
 * whose button closes the activity.
 */
package com.bradato.zjj_client_pad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.example.znjj_client.model.CMD;
import com.example.znjj_client.model.Instruction;
import com.example.znjj_client.utils.ActivityList;
import com.example.znjj_client.utils.OnCmdRequestListener;
import com.example.znjj_client.utils.TcpSocket;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 
 * 增加定时的Activity
 */
public class TimerAddActivity extends Activity {

	private TimePicker timePicker;			//时间选择框
	private Spinner spinner;				//触发命令框
	private Button button;					//确定按钮
	private EditText editText;				//设置名称的EditText
	private Handler handler;
	private List<Instruction> instructions;	//所有命令
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer_add);
		ActivityList.activities.add(this);
		// Created in onCreate with no arguments, so it is bound to the UI thread's looper; it is
		// passed to every TcpSocket send in this class.
		handler = new Handler();
		timePicker = (TimePicker)findViewById(R.id.timePicker1);
		spinner = (Spinner)findViewById(R.id.spinner1);
		editText = (EditText)findViewById(R.id.editText1);
		button = (Button)findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				add();				
			}
		});
		initIns();
	}
	
	/**
	 * 向服务端提交添加 用户提交的定时命令请求
	 */
	void add(){
		// The name is checked first, then the command; a request is only built when both checks
		// pass.
		if(editText.getText().toString().length()<1){
			MyView.showAlertView(TimerAddActivity.this, "请填写名称");
		}else if(spinner.getSelectedItem()==null){
			MyView.showAlertView(TimerAddActivity.this, "请选择命令");
		}else{
			System.out.println("===========");
			CMD cmd = new CMD();
			cmd.url="addDS";
			cmd.request.put("name", editText.getText().toString());
			System.out.println("小时hour="+timePicker.getCurrentHour());
			// getCurrentHour is the 24-hour value, 0 to 23, whatever the picker displays.
			cmd.request.put("hour", timePicker.getCurrentHour());
			cmd.request.put("min", timePicker.getCurrentMinute());
			// The position indexes instructions directly because initIns builds the adapter from
			// this list in the same order; position 2 sends instructions.get(2).getId().
			cmd.request.put("insId", instructions.get(spinner.getSelectedItemPosition()).getId());
			TcpSocket.NewInstans().send(cmd, getApplicationContext(), handler,new OnCmdRequestListener() {
				
				@Override
				public void onSuccess(CMD cmd) {
					MyView.showAlertView(TimerAddActivity.this, "添加成功",new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The activity closes only after the user confirms the success alert.
							finish();
						}			
					});					
				}
				
				@Override
				public void onFailed(Exception e) {
					MyView.showAlertView(TimerAddActivity.this, "添加失败,请稍后重试");										
				}
			});
		}
	}
	
	/**
	 * 从服务端获取 已经存在的命令 用于构建定时组合命令
	 */
	void initIns(){
		CMD cmd = new CMD();
		cmd.url="getCombinIns";
		TcpSocket.NewInstans().send(cmd, getApplicationContext(), handler,new OnCmdRequestListener() {
			
			@Override
			public void onSuccess(CMD cmd) {
				// The TypeToken makes Gson build Instruction objects for each element of the
				// response's JSON array rather than generic maps.
				instructions = new Gson().fromJson(cmd.response, new TypeToken<List<Instruction>>(){}.getType());
				// Names are copied in list order so that spinner positions line up with indexes
				// into instructions.
				String showName[] = new String[instructions.size()];
				for (int i = 0; i < showName.length; i++) {
					showName[i]=instructions.get(i).getName();
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),   
                        android.R.layout.simple_spinner_item, showName);
				spinner.setAdapter(adapter);								
			}
			
			@Override
			public void onFailed(Exception e) {
				MyView.showAlertView(getApplicationContext(), "读取命令数据失败,请稍后重试");								
			}
		});
	}
	
	


}
