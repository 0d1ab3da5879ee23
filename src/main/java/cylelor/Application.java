/*
 * Starts the backend: the scheduled jobs, the event bus that config changes are posted on, and
 * the config check that runs once the application has started.
 */
package cylelor;

import com.google.common.eventbus.AsyncEventBus;

import cylelor.logic.service.cubeos.CubeOSConfigService;

import java.util.concurrent.Executors;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.annotation.Bean;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }

    @Bean
    public AsyncEventBus asyncEventBus() {
        return new AsyncEventBus(Executors.newCachedThreadPool());
    }

    @EventListener(ApplicationReadyEvent.class)
    public void checkConfigOnStartUp(ApplicationReadyEvent event) {
        event.getApplicationContext().getBean(CubeOSConfigService.class).checkConfigOnStartUp();
    }
}
